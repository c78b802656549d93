/*
 * Command handler that tells the plug-in activator to refresh its labels; it keeps no state and
 * always returns null.
 */
package com.zenbenex.eulumdat.tools.handler;

import com.zenbenex.eulumdat.tools.EulumdatToolsActivator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class RefreshLabels extends AbstractHandler {

	public RefreshLabels() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		EulumdatToolsActivator.getDefault();
		EulumdatToolsActivator.refreshLabels();
		return null;
	}

}

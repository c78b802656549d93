/*
 * Replaces the active editor's data with EulumdatRefactory.unroll of it. It has no isEnabled
 * override, so the cached symmetry does not restrict it.
 */
package com.zenbenex.eulumdat.tools.refactor.handlers;

import com.zenbenex.data.EulumdatRefactory;
import com.zenbenex.data.IEulumdatRO;

import org.eclipse.core.commands.ExecutionEvent;

public class UnrollHandler extends AbstractEulumdatRefactorHandler {

	@Override
	protected IEulumdatRO performRefactoring(ExecutionEvent event, IEulumdatRO src) {
		return EulumdatRefactory.unroll(src);
	}
}

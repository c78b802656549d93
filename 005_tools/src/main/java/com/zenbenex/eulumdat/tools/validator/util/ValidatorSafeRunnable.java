/*
 * Base for validator ISafeRunnable tasks that keep an error count, starting at zero, which
 * subclasses update and callers read.
 */
package com.zenbenex.eulumdat.tools.validator.util;

import org.eclipse.core.runtime.ISafeRunnable;

public abstract class ValidatorSafeRunnable implements ISafeRunnable {

	protected int localerrors = 0;
	
	public abstract void run() throws Exception;

	public abstract void handleException(Throwable exception);

	public final int getLocalerrors() {
		return localerrors;
	}
}

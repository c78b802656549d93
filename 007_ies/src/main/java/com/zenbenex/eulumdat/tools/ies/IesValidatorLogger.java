package com.zenbenex.eulumdat.tools.ies;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Writes messages of the IES validator plugin to the Eclipse error log.
 */
public final class IesValidatorLogger {

	/**
	 * Log an information message.
	 *
	 * @param message
	 */
	public static void logInfo(String message) {
		log(new Status(IStatus.INFO, IesValidatorActivator.PLUGIN_ID, IStatus.OK, message, null));
	}

	/**
	 * Log an error with message and (optional) exception.
	 *
	 * @param message
	 * @param exception
	 */
	public static void logError(String message, Throwable exception) {
		log(new Status(IStatus.ERROR, IesValidatorActivator.PLUGIN_ID, IStatus.OK, message, exception));
	}

	/**
	 * Log the given status.
	 *
	 * @param status
	 */
	public static void log(IStatus status) {
		ILog.of(IesValidatorLogger.class).log(status);
	}

	// prevent instantiation
	private IesValidatorLogger() {
		// empty constructor
	}
}

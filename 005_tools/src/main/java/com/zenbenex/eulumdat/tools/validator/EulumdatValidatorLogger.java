package com.zenbenex.eulumdat.tools.validator;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Writes messages of the EULUMDAT validator plugin to the Eclipse error log.
 */
public final class EulumdatValidatorLogger {

	/**
	 * Log an information message.
	 *
	 * @param message
	 */
	public static void logInfo(String message) {
		log(createStatus(IStatus.INFO, IStatus.OK, message, null));
	}

	/**
	 * Log an error, the message is taken from the exception.
	 *
	 * @param exception
	 */
	public static void logError(Throwable exception) {
		logError("Unexpected Exception", exception); //$NON-NLS-1$
	}

	/**
	 * Log an error with message and (optional) exception.
	 *
	 * @param message
	 * @param exception
	 */
	public static void logError(String message, Throwable exception) {
		log(createStatus(IStatus.ERROR, IStatus.OK, message, exception));
	}

	/**
	 * Create a status for this plugin.
	 *
	 * @return the status
	 */
	public static IStatus createStatus(int severity, int code, String message, Throwable exception) {
		return new Status(severity, EulumdatValidatorActivator.PLUGIN_ID, code, message, exception);
	}

	/**
	 * Log the given status.
	 *
	 * @param status
	 */
	public static void log(IStatus status) {
		ILog.of(EulumdatValidatorLogger.class).log(status);
	}

	// prevent instantiation
	private EulumdatValidatorLogger() {
		// empty constructor
	}
}

package com.zenbenex.eulumdat.tools.sandbox;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Writes messages of the EULUMDAT tools sandbox plugin to the Eclipse error log.
 */
public final class Logger {

	/** Plugin ID. */
	public static final String PLUGIN_ID = "com.zenbenex.eulumdat.tools.sandbox"; //$NON-NLS-1$

	/**
	 * Log an error with message and (optional) exception.
	 *
	 * @param message
	 * @param exception
	 */
	public static void logError(String message, Throwable exception) {
		log(IStatus.ERROR, IStatus.OK, message, exception);
	}

	/**
	 * Log a message with the given severity, code and (optional) exception.
	 */
	public static void log(int severity, int code, String message, Throwable exception) {
		ILog.of(Logger.class).log(new Status(severity, PLUGIN_ID, code, message, exception));
	}

	// prevent instantiation
	private Logger() {
		// empty constructor
	}
}

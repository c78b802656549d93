/*
 * Writes info and error messages, or any given status, to the Eclipse log, with this plug-in's id
 * as the status source.
 */
package com.zenbenex.eulumdat.tools.log;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * Writes to the log of the bundle com.zenbenex.eulumdat.tools
 */
public final class Logger {

	private static final String PLUGIN_ID = "com.zenbenex.eulumdat.tools"; //$NON-NLS-1$

	private Logger() {
		// static only
	}

	public static void logInfo(String message) {
		// Info and error entries both carry the code IStatus.OK; only the severity tells them
		// apart.
		log(createStatus(IStatus.INFO, IStatus.OK, message, null));
	}

	public static void logError(String message, Throwable exception) {
		log(createStatus(IStatus.ERROR, IStatus.OK, message, exception));
	}

	public static IStatus createStatus(int severity, int code, String message, Throwable exception) {
		return new Status(severity, PLUGIN_ID, code, message, exception);
	}

	public static MultiStatus getMultiStatus(int code, String message, Throwable exception) {
		return new MultiStatus(PLUGIN_ID, code, message, exception);
	}

	public static void log(IStatus status) {
		// The log is looked up from this class, that is from the bundle that loads it.
		ILog.of(Logger.class).log(status);
	}
}

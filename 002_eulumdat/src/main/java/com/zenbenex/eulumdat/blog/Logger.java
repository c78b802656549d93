package com.zenbenex.eulumdat.blog;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * Static helpers that write to the log of the blog plug-in.
 */
public class Logger {

    private static ILog log;
    private static String pluginId = BlogActivator.PLUGIN_ID;

    /**
     * Called by the activator's start; until then messages go to the log of this bundle found
     * by class.
     */
    public static void initialize(Plugin plugin, String id) {
        log = plugin.getLog();
        pluginId = id;
    }

    public static void logInfo(String message) {
        log(createStatus(IStatus.INFO, IStatus.OK, message, null));
    }

    public static void logError(String message, Throwable exception) {
        log(createStatus(IStatus.ERROR, IStatus.OK, message, exception));
    }

    public static IStatus createStatus(int severity, int code, String message, Throwable exception) {
        return new Status(severity, pluginId, code, message, exception);
    }

    public static void log(IStatus status) {
        if (log == null) {
            log = ILog.of(Logger.class);
        }
        log.log(status);
    }
}

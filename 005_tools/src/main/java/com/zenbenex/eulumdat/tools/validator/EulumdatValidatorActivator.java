/*
 * Plugin activator that keeps the running instance in a static field for getDefault. On stop it
 * cancels outstanding jobs, clears that field and disposes shared SWT resources, then calls the
 * platform's own stop.
 */
package com.zenbenex.eulumdat.tools.validator;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Eclipse-platform plugin lifecycle controller for EULUMDAT validator
 * activator.
 *
 */
public class EulumdatValidatorActivator extends AbstractUIPlugin {

    private static EulumdatValidatorActivator plugin;

    /** Plugin ID. */
    public static final String PLUGIN_ID = "com.zenbenex.eulumdat.tools.validator"; //$NON-NLS-1$

    /**
     * @return default instance
     */
    public static EulumdatValidatorActivator getDefault() {
        return plugin;
    }

    /**
     * Constructor.
     */
    public EulumdatValidatorActivator() {
        super();
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Cancellation is requested for jobs that belong to this family string before any of the
        // disposals below.
        Job.getJobManager().cancel("com.zenbenex.eulumdat.tools"); //$NON-NLS-1$

        // From here on, getDefault returns null.
        plugin = null;

        SWTResourceManager.disposeColors();
        SWTResourceManager.disposeCursors();
        SWTResourceManager.disposeFonts();
        SWTResourceManager.disposeImages();

        super.stop(context);
    }
}

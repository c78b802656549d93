package com.zenbenex.eulumdat.blog;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.wb.swt.SWTResourceManager;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 * 
 */
public class BlogActivator extends AbstractUIPlugin {

    // The plug-in ID
    public static final String PLUGIN_ID = "com.zenbenex.eulumdat.blog";

    // The shared instance
    private static BlogActivator sPlugin;

    /**
     * The constructor
     */
    public BlogActivator() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // The shared instance is set only after super.start succeeds, so getDefault returns null
        // until the bundle has started.
        sPlugin = this;
        Logger.initialize(sPlugin, BlogActivator.PLUGIN_ID);
        // The property is set on every start, so it is already in place before any feed code in
        // this bundle reads it.
        System.setProperty("rome.pluginmanager.useloadclass", "true");
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
        // The instance is cleared first. Then the cached SWT colors and images are released, so
        // icons taken from SWTResourceManager are invalid after stop.
        sPlugin = null;
        SWTResourceManager.dispose();
        super.stop(context);
    }

    /**
     * Returns the shared instance
     * 
     * @return the shared instance
     */
    public static BlogActivator getDefault() {
        return sPlugin;
    }

    /**
     * Returns an image descriptor for the image file at the given plug-in relative path
     * 
     * @param path the path
     * @return the image descriptor
     */
    public static ImageDescriptor getImageDescriptor(String path) {
        return ResourceLocator.imageDescriptorFromBundle(BlogActivator.PLUGIN_ID, path).orElse(null);
    }
}

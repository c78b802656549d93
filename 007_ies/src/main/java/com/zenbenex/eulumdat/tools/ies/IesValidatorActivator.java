/*
 * Registers the plugin instance in a static field when the bundle starts, so other code can reach
 * it through getDefault, and clears it on stop. On start it also registers the IES validator
 * nature with the shared ProjectStateManager. Image descriptors are resolved from this bundle's
 * own resources.
 */
package com.zenbenex.eulumdat.tools.ies;

import com.zenbenex.eulumdat.tools.ProjectStateManager;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class IesValidatorActivator extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.zenbenex.eulumdat.tools.ies"; //$NON-NLS-1$
    
    private static IesValidatorActivator plugin;
    
    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // The static field is set only after super.start completes, so getDefault returns null
        // both before start and after stop.
        plugin = this;
        
        ProjectStateManager.getInstance().addNature("com.zenbenex.eulumdat.tools.ies.iesValidatorNature");
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Cleared before super.stop so getDefault stops handing out the instance while it shuts
        // down.
        plugin = null;
        super.stop(context);
    }

    public static IesValidatorActivator getDefault() {
        return plugin;
    }

    public static ImageDescriptor getImageDescriptor(String path) {
        // Returns null rather than an empty Optional when the bundle has no image at the given
        // path.
        return ResourceLocator.imageDescriptorFromBundle(PLUGIN_ID, path).orElse(null);
    }

}

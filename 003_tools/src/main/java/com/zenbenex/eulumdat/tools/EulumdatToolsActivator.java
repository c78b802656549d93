package com.zenbenex.eulumdat.tools;

import com.zenbenex.eulumdat.tools.decorators.FluxDecorator;
import com.zenbenex.eulumdat.tools.decorators.ProblemDecorator;
import com.zenbenex.eulumdat.tools.decorators.PropertyDecorator;
import com.zenbenex.eulumdat.tools.preferences.EulumdatToolsPreferences;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IDecoratorManager;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class EulumdatToolsActivator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.zenbenex.eulumdat.tools"; //$NON-NLS-1$

	private static final String EULUMDAT_ICON = "icons/eulumdat.png"; //$NON-NLS-1$

	// The shared instance
	private static EulumdatToolsActivator plugin;

	public EulumdatToolsActivator() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		// preferences and licence checker read this store, so it is the plug-in's own store
		EulumdatToolsPreferences.createInstance(getBundle(), getPreferenceStore());
		ProjectStateManager.getInstance().addNature("com.zenbenex.eulumdat.tools.validator.eulumdatValidatorProjectNature");
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static EulumdatToolsActivator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return ResourceLocator.imageDescriptorFromBundle(PLUGIN_ID, path).orElse(null);
	}

	/**
	 * @return the shared Eulumdat icon, disposed with the plug-in
	 */
	public static Image getEulumdatIcon() {
		return getDefault().getImageRegistry().get(EULUMDAT_ICON);
	}

	@Override
	protected void initializeImageRegistry(ImageRegistry reg) {
		reg.put(EULUMDAT_ICON, getImageDescriptor(EULUMDAT_ICON));
	}

	/** re-run the Eulumdat label decorators on all resources */
	public static void refreshLabels() {
		IDecoratorManager manager = PlatformUI.getWorkbench().getDecoratorManager();
		manager.update(ProblemDecorator.ID);
		manager.update(FluxDecorator.ID);
		manager.update(PropertyDecorator.ID);
	}
}

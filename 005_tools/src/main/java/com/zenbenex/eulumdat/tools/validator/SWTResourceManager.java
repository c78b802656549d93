package com.zenbenex.eulumdat.tools.validator;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Resource;
import org.osgi.framework.Bundle;

/**
 * Caches SWT resources (images, colors, fonts, cursors) of the validator plugin, so that each is
 * created once and disposed when the plugin stops.
 */
public final class SWTResourceManager {

	private static final Map<String, Image> images = new HashMap<>();
	private static final Map<Object, Color> colors = new HashMap<>();
	private static final Map<Object, Font> fonts = new HashMap<>();
	private static final Map<Object, Cursor> cursors = new HashMap<>();

	/**
	 * Returns the image stored at the given path inside a bundle, or null when it cannot be found
	 * or read. Must be called on the UI thread.
	 *
	 * @param bundle
	 * @param path
	 *            path relative to the bundle root, e.g. "icons/eulumdat.png"
	 * @return the (shared) image
	 */
	public static synchronized Image getBundleImage(Bundle bundle, String path) {
		if (bundle == null) {
			return null;
		}
		String key = bundle.getSymbolicName() + '|' + path;
		Image image = images.get(key);
		if (image == null || image.isDisposed()) {
			URL url = FileLocator.find(bundle, new Path(path), null);
			if (url == null) {
				return null;
			}
			image = ImageDescriptor.createFromURL(url).createImage(false);
			if (image != null) {
				images.put(key, image);
			}
		}
		return image;
	}

	public static synchronized void disposeImages() {
		dispose(images);
	}

	public static synchronized void disposeColors() {
		dispose(colors);
	}

	public static synchronized void disposeFonts() {
		dispose(fonts);
	}

	public static synchronized void disposeCursors() {
		dispose(cursors);
	}

	private static void dispose(Map<?, ? extends Resource> cache) {
		for (Resource resource : cache.values()) {
			if (!resource.isDisposed()) {
				resource.dispose();
			}
		}
		cache.clear();
	}

	// prevent instantiation
	private SWTResourceManager() {
		// empty constructor
	}
}

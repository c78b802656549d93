/*
 * Stand-in for the SWT resource helper class the blog plug-in (002) uses. Written from its callers:
 * only getColor, getBundleImage and dispose, with a small cache of the images it loads.
 */
package org.eclipse.wb.swt;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
 * Hands out SWT colors and bundle images. Images are cached per bundle and path and stay valid
 * until {@link #dispose()}.
 */
public class SWTResourceManager {

    private static final Map<String, Image> images = new HashMap<>();

    /**
     * @param systemColorID an SWT.COLOR_* constant
     * @return the system color; system colors are owned by the display and need no disposal
     */
    public static Color getColor(int systemColorID) {
        return Display.getDefault().getSystemColor(systemColorID);
    }

    /**
     * @param bundle the bundle holding the image file
     * @param path the bundle relative path, e.g. "/icons/eulumdat.png"
     * @return the cached image, or null if the bundle has no such file
     */
    public static synchronized Image getBundleImage(Bundle bundle, String path) {
        String key = bundle.getSymbolicName() + '|' + path;
        Image image = images.get(key);
        if (image == null || image.isDisposed()) {
            URL url = bundle.getEntry(path);
            if (url == null) {
                return null;
            }
            try (InputStream in = url.openStream()) {
                image = new Image(Display.getDefault(), in);
            } catch (IOException e) {
                return null;
            }
            images.put(key, image);
        }
        return image;
    }

    /**
     * Disposes all cached images.
     */
    public static synchronized void dispose() {
        for (Image image : images.values()) {
            image.dispose();
        }
        images.clear();
    }
}

package com.zenbenex.eulumdat.tools.editors.converter.text;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.ITheme;
import org.eclipse.ui.themes.IThemeManager;

/**
 * Singleton creating and keeping colors
 */
public class ConverterTextEditorColorManager {

    /**
     * Lazily created shared instance.
     */
    private static ConverterTextEditorColorManager instance = null;

    /**
     * returns the singleton
     * @return instance to colormanager
     */
    public static ConverterTextEditorColorManager getInstance() {
        // Double-checked locking: instance is read once into a local. The second check inside the
        // lock makes sure only one instance is created when threads race.
        ConverterTextEditorColorManager result = instance;
        if (result == null) {
            synchronized (ConverterTextEditorColorManager.class) {
                result = instance;
                if (result == null) {
                    instance = result = new ConverterTextEditorColorManager();
                }
            }
        }
        return result;
    }

    /**
     * get the color current defined for key
     * @param key color for lookup
     * @return corresponding color
     */
    private Color getColor(String key) {
        // The theme is looked up on every call, so each result reflects the theme current at that
        // moment. The registry owns the returned Color, and ColorRegistry returns null for an
        // undefined key.
        IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
        ITheme currentTheme = themeManager.getCurrentTheme();
        ColorRegistry colorRegistry = currentTheme.getColorRegistry();
        return colorRegistry.get(key);
    }

    /**
     * internal cons
     */
    private ConverterTextEditorColorManager() {

    }


    /**
     * get color for default text
     * @return color
     */
    public Color getDefaultColor() {
        // These keys have to match color definitions registered in the workbench theme.
        return getInstance().getColor("com.zenbenex.eulumdat.tools.colorDefinition.lamps.DEFAULT");
    }

    /**
     * get color for  #comment lines
     * @return color
     */
    public Color getCommentColor() {
        return getInstance().getColor("com.zenbenex.eulumdat.tools.colorDefinition.lamps.COMMENT");
    }

    /**
     * get color for lamp names
     * @return color
     */
    public Color getLampColor() {
        return getInstance().getColor("com.zenbenex.eulumdat.tools.colorDefinition.lamps.LAMP");
    }

    /**
     * get color for => arrows
     * @return color
     */
    public Color getArrowColor() {
        return getInstance().getColor("com.zenbenex.eulumdat.tools.colorDefinition.lamps.ARROW");
    }

    /**
     * get color for 'skip' lines
     * @return color
     */
    public Color getSkipColor() {
        return getInstance().getColor("com.zenbenex.eulumdat.tools.colorDefinition.lamps.SKIP");
    }
}

package com.zenbenex.eulumdat.tools.editors.eulumdat.text;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.ITheme;
import org.eclipse.ui.themes.IThemeManager;

/**
 * Manages the colors and fonts used in every eulumdat file.
 * Only one can exist and will be created on first use.
 * 
 *
 */
public class EulumdatTextEditorColorManager {
	static private EulumdatTextEditorColorManager instance = null;
	
	/**Singleton call.
	 * 
	 * @return	An instance of the Eulumdat color manager.
	 */
	static public EulumdatTextEditorColorManager getInstance() {
		// The unlocked check avoids taking the lock once instance is set. The second check inside
		// the lock stops two first callers from each creating an instance.
		EulumdatTextEditorColorManager current = instance;
		
		if (current == null) {
			synchronized(EulumdatTextEditorColorManager.class){
				current = instance;
				if (current == null) {
					instance = current = new EulumdatTextEditorColorManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The color is looked up in the current theme on every call, so a theme change shows on the
	 * next request. The registry owns the Color, so callers must not dispose it.
	 */
	private Color getColor (String key) {

		// Needs a running workbench.
		IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
		ITheme currentTheme = themeManager.getCurrentTheme();
		ColorRegistry colorRegistry = currentTheme.getColorRegistry();
		return colorRegistry.get(key);
		}
	
	/**
	 * Gets the color used for default text.
	 * @return	A color.
	 */
	public Color getDefaultTextColor() {
		return instance.getColor("com.zenbenex.eulumdat.tools.colorDefinitionDEFAULT");
	}
	
	/**
	 * Gets the color used for lamp text.
	 * @return	A color.
	 */
	public Color getLampTextColor() {
		return instance.getColor("com.zenbenex.eulumdat.tools.colorDefinitionLAMP");
	}
	
	/**
	 * Gets the color used for quoted text.
	 * @return	A color.
	 */
	public Color getQuotedTextColor() {
		return instance.getColor("com.zenbenex.eulumdat.tools.colorDefinitionQUOTEDTEXT");
	}

	/**
	 * Gets the color used for text.
	 * @return	A color.
	 */
	public Color getTextColor() {
		return instance.getColor("com.zenbenex.eulumdat.tools.colorDefinitionTEXT");
	}
	
	/**
	 * Gets the color used for extra whitespace.
	 * @return	A color.
	 */
	public Color getExtraWhitespaceTextColor() {
		return instance.getColor("com.zenbenex.eulumdat.tools.colorDefinitionEXTRAWHITESPACE");
	}

	/**
	 * Gets the color used for integers.
	 * @return	A color.
	 */
	public Color getIntegerTextColor() {
		return instance.getColor("com.zenbenex.eulumdat.tools.colorDefinitionINTEGER");
	}

	/**
	 * Gets the color used for floats.
	 * @return	A color.
	 */
	public Color getFloatTextColor() {
		return instance.getColor("com.zenbenex.eulumdat.tools.colorDefinitionFLOAT");
	}
	
}

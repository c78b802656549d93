/*
 * Looks up the IES editor's colors by key in the current workbench theme's color registry, through
 * one shared instance. Each getter looks its color up again on every call, so a scanner keeps the
 * Color objects it got when it built its tokens.
 */
package com.zenbenex.eulumdat.tools.editors.ies.text;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.ITheme;
import org.eclipse.ui.themes.IThemeManager;

public class IesTextEditorColorManager
{
    private static IesTextEditorColorManager instance = null;
    
    /**
     * The unsynchronized read skips the lock once the instance exists, and the second read inside
     * the lock keeps two racing threads from each creating one.
     */
    public static IesTextEditorColorManager getInstance()
    {
        IesTextEditorColorManager result = instance;
        
        if ( result == null )
        {
            synchronized ( IesTextEditorColorManager.class )
            {
                result = instance;
                
                if ( result == null )
                {
                    result = new IesTextEditorColorManager();
                    instance = result;
                }
            }
        }
        
        return instance;
    }
    
    /**
     * Needs a running workbench; a key with no color in the registry gives null.
     */
    private Color getColor( String key )
    {
        IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
        ITheme currentTheme = themeManager.getCurrentTheme();
        ColorRegistry colorRegistry = currentTheme.getColorRegistry();
        
        return colorRegistry.get( key );
    }
    
    
    /**
     * Private, so instances come only from getInstance.
     */
    private IesTextEditorColorManager()
    {
        
    }
    
    public Color getDefaultColor()
    {
        return getColor( "com.zenbenex.eulumdat.tools.colorDefinition.IES.DEFAULT" );
    }
    
    public Color getErrorColor()
    {
        return getColor( "com.zenbenex.eulumdat.tools.colorDefinition.IES.ERROR" );
    }
    
    public Color getTagColor()
    {
        return getColor( "com.zenbenex.eulumdat.tools.colorDefinition.IES.TAG" );
    }
    
    public Color getKeywordColor()
    {
        return getColor( "com.zenbenex.eulumdat.tools.colorDefinition.IES.KEYWORD" );
    }
    
    public Color getValueColor()
    {
        return getColor( "com.zenbenex.eulumdat.tools.colorDefinition.IES.KEYVALUE" );
    }
}

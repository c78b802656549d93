/*
 * Colors the tilt partition: a line starting with "TILT=NONE" gets the tag color to its end,
 * whitespace gets no color of its own, and any other text gets the error color.
 */
package com.zenbenex.eulumdat.tools.editors.ies.text;

import com.zenbenex.eulumdat.tools.editors.converter.text.WhitespaceDetector;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;

public class TiltScanner extends RuleBasedScanner
{
    public TiltScanner(IesTextEditorColorManager colorManager, IPreferenceStore preferenceStore)
    {
        IToken tag = new Token( new TextAttribute( colorManager.getTagColor() ) );
        IToken error = new Token( new TextAttribute( colorManager.getErrorColor() ) );
        
        List<IRule> rules = new ArrayList<>();
        // Only this exact, case-sensitive spelling matches, so "TILT=INCLUDE" or "tilt=none" shows
        // in the error color one character at a time.
        rules.add( new EndOfLineRule( "TILT=NONE", tag ) );
        rules.add( new WhitespaceRule( new WhitespaceDetector() ) );
        
        setRules( rules.toArray(new IRule[0]) );
        setDefaultReturnToken( error );
    }
}

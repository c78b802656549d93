/*
 * Colors the plain data partition of IES text: whitespace gets no color of its own, text that
 * FloatRule accepts gets the default color, and every other character gets the error color.
 */
package com.zenbenex.eulumdat.tools.editors.ies.text;

import com.zenbenex.eulumdat.tools.editors.converter.text.WhitespaceDetector;
import com.zenbenex.eulumdat.tools.editors.eulumdat.text.FloatRule;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;

public class DataScanner extends RuleBasedScanner 
{
    public DataScanner(IesTextEditorColorManager colorManager, IPreferenceStore preferenceStore)
    {
        IToken param = new Token( new TextAttribute( colorManager.getDefaultColor() ) );
        IToken error = new Token( new TextAttribute( colorManager.getErrorColor() ) );
        List<IRule> rules = new ArrayList<>();
        rules.add( new WhitespaceRule(new WhitespaceDetector()) );
        rules.add( new FloatRule(param) );
        
        setRules( rules.toArray(new IRule[0]) );
        // Used for a single character when no rule matches, so a stray letter among the data shows
        // in the error color one character at a time.
        setDefaultReturnToken( error );
    }
}

/*
 * Colors the IES tag partition. A line starting with any string that IesParser reports as known
 * gets the tag color to its end, whitespace gets no color of its own, and each other character
 * gets the error color.
 */
package com.zenbenex.eulumdat.tools.editors.ies.text;

import com.zenbenex.data.parser.IesParser;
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

public class IesnaTagScanner extends RuleBasedScanner
{
    public IesnaTagScanner(IesTextEditorColorManager colorManager, IPreferenceStore preferenceStore)
    {
        IToken tag   = new Token( new TextAttribute( colorManager.getTagColor() ) );
        IToken error = new Token( new TextAttribute( colorManager.getErrorColor() ) );
        
        List<IRule> rules = new ArrayList<>();
        
        // One rule per known string, tried in the order getKnown returns them, so the first rule
        // that matches at a position wins.
        for( String known : IesParser.getKnown() ) rules.add( new EndOfLineRule(known, tag) );
        rules.add( new WhitespaceRule( new WhitespaceDetector() ) );
        
        setRules( rules.toArray( new IRule[0] ) );
        // An unrecognized tag line therefore shows in the error color, one character at a time.
        setDefaultReturnToken( error );
    }
}

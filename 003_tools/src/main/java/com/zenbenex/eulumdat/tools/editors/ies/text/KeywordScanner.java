/*
 * Colors keyword partitions: a bracketed word closed on the same line gets the keyword color,
 * whitespace is passed over, and everything else, such as the value after the keyword, gets the
 * value color.
 */
package com.zenbenex.eulumdat.tools.editors.ies.text;

import com.zenbenex.eulumdat.tools.editors.converter.text.WhitespaceDetector;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;

public class KeywordScanner extends RuleBasedScanner
{
    public KeywordScanner(IesTextEditorColorManager colorManager, IPreferenceStore preferenceStore)
    {
        IToken keyword = new Token( new TextAttribute( colorManager.getKeywordColor() ) );
        IToken dflt    = new Token( new TextAttribute( colorManager.getValueColor() ) );
        
        List<IRule> rules = new ArrayList<>();
        
        // An unclosed bracket does not match this rule, so a line like "[TEST value" shows wholly
        // in the value color.
        rules.add( new SingleLineRule("[", "]", keyword) );
        rules.add( new WhitespaceRule(new WhitespaceDetector()) );
        
        setRules( rules.toArray( new IRule[0] ) );
        // Applied one character at a time wherever neither rule matches.
        setDefaultReturnToken( dflt );
    }
}

package com.zenbenex.eulumdat.tools.editors.eulumdat.text;

import com.zenbenex.eulumdat.tools.editors.converter.text.WhitespaceDetector;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;

/**
 * A jFace rule scanner for Eulumdat files.
 * Will look for quoted text and treat that as interesting, then handles
 * EOL and whitespaces.
 *
 */
public class EulumdatScanner extends RuleBasedScanner {


    EulumdatTextEditorColorManager manager;

    /**
     * Constructor.
     *
     * @param colorManager Used to get the colors for interesting text.
     */
    public EulumdatScanner(EulumdatTextEditorColorManager colorManager) {
        super();
        manager = colorManager;
        IToken quotedText = new Token(new TextAttribute(manager.getQuotedTextColor()));
        IToken plainText = new Token(new TextAttribute(manager.getTextColor()));
        IRule[] rules = new IRule[3];

        // Quoted text must come before WholeLineRule. Otherwise a line that starts with a quote at
        // column 0 would be taken whole as plain text.
        rules[0] = new SingleLineRule("\"", "\"", quotedText);
        // Only fires when the scan is at column 0. After a quoted run it does not match again
        // until the next line.
        rules[1] = new WholeLineRule(plainText);
        rules[2] = new WhitespaceRule(new WhitespaceDetector());

        setRules(rules);
    }
}

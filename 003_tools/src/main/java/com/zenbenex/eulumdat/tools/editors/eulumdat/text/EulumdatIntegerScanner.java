package com.zenbenex.eulumdat.tools.editors.eulumdat.text;

import com.zenbenex.eulumdat.tools.editors.converter.text.WhitespaceDetector;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.NumberRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;

/**
 * A jFace rule scanner for Eulumdat files.
 * Will look for 'natural numbers' and treat them as such (integers).
 *
 */
public class EulumdatIntegerScanner extends RuleBasedScanner {


    EulumdatTextEditorColorManager manager;

    /**
     * Constructor.
     *
     * @param colorManager Used to get the colors for intereting text.
     */
    public EulumdatIntegerScanner(EulumdatTextEditorColorManager colorManager) {
        super();
        manager = colorManager;
        // Every number this scanner matches is shown in the integer color.
        IToken integerLine = new Token(new TextAttribute(manager.getIntegerTextColor()));
        IRule[] rules = new IRule[2];

        // NumberRule only takes runs of digits. A sign or a period is not part of the match, so it
        // falls to the scanner's default token.
        rules[0] = new NumberRule(integerLine);
        rules[1] = new WhitespaceRule(new WhitespaceDetector());

        setRules(rules);
    }
}

/*
 * Tokenises converter text for highlighting, giving comments, 'skip' lines, => arrows and quoted
 * lamp names their theme colors. The colors are read from the color manager once, when the scanner
 * is built.
 */
package com.zenbenex.eulumdat.tools.editors.converter.text;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;

/**
 * Scanner for syntax highlighting
 */
public class ConverterScanner extends RuleBasedScanner {

    /**
     * Cons. setting the colors and rules
     * @param colorManager accessor to the coloring
     */
    public ConverterScanner(ConverterTextEditorColorManager colorManager) {

        IToken commentLine =
            new Token(
                new TextAttribute(
                    colorManager.getCommentColor()));

        IToken lamp =
            new Token(
                new TextAttribute(
                    colorManager.getLampColor()));

        IToken arrow =
                new Token(
                    new TextAttribute(
                        colorManager.getArrowColor()));
        IToken skip =
                new Token(
                    new TextAttribute(
                        colorManager.getSkipColor()));
        IRule[] rules = new IRule[5];

        rules[0] = new EndOfLineRule("#", commentLine);
        // Checked before the quote rule, so a line starting with 'skip' takes the skip color up to
        // its end instead of being colored as a lamp name.
        rules[1] = new EndOfLineRule("'skip'", skip);
        // Matches '=' through the next '>' on the same line, so => is colored as one arrow token.
        rules[2] = new SingleLineRule("=", ">", arrow);
        rules[3] = new SingleLineRule("'", "'", lamp);
        // Whitespace gets its own token so runs of blanks are consumed by a rule rather than
        // falling to the default token.
        rules[4] = new WhitespaceRule(new WhitespaceDetector());
        setRules(rules);
    }
}

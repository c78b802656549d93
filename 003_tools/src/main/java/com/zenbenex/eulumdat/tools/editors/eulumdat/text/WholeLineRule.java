package com.zenbenex.eulumdat.tools.editors.eulumdat.text;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

/**
 * Works like a WordRule. It matches a line of characters only
 *
 */
public class WholeLineRule implements IRule {

    /**
     * The token to be returned if this rule succeeds.
     */
    private IToken fToken;


    /**
     * Creates a rule for each whole line.
     *
     * @param token This is the token that will be returned if this rule succeeds
     */
    public WholeLineRule(IToken token) {
        fToken = token;
    }

    private WholeLineRule() {
    }



    /*
     * @see IRule#evaluate(ICharacterScanner)
     */
    public final IToken evaluate(ICharacterScanner scanner) {
        int c = scanner.read();
        // Column of the character just read. The rule only matches when scanning starts at the
        // beginning of a line.
        int fColumn = scanner.getColumn() - 1;
        if (fColumn == 0) {
            // Consumes up to the line delimiter or end of input. The unread below leaves the
            // delimiter for the next rule.
            do {
                c = scanner.read();
            } while (!isEndOfLine(c));
            scanner.unread();
            return fToken;
        }

        // Undoes the single read so the scanner is unchanged for the rules tried after this one.
        scanner.unread();
        return Token.UNDEFINED;
    }

    private static boolean isEndOfLine(int c) {
        // -1 is the character scanner's end-of-input value.
        if (('\r' == c) || ('\n' == c) || (-1 == c)) {
            return true;
        }
        return false;
    }


}

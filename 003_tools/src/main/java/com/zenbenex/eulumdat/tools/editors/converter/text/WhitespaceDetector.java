package com.zenbenex.eulumdat.tools.editors.converter.text;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

/**
 * Blanks, tabs and line delimiters count as whitespace.
 */
public class WhitespaceDetector implements IWhitespaceDetector {

    @Override
    public boolean isWhitespace(char c) {
        return Character.isWhitespace(c);
    }
}

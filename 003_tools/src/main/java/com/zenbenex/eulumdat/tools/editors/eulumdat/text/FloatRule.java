package com.zenbenex.eulumdat.tools.editors.eulumdat.text;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.NumberRule;
import org.eclipse.jface.text.rules.Token;

/**
 * A jFace rule used by EulumdatFloatScanner.
 * It matches and returns floats. 
 * 
 *
 */
public class FloatRule extends NumberRule {

	/**
	 * Constructor.
	 * 
	 * @param token	A token, what color to use.
	 */
	public FloatRule(IToken token) {
		super(token);
	}

	/**
	 * Reads a number that may contain a sign, a period and an exponent.
	 *
	 * @param scanner	A character scanner.
	 * @return The token if digits were read, else Token.UNDEFINED
	 */
	@Override
	public IToken evaluate(ICharacterScanner scanner) {
		boolean digitsRead = false;
		boolean periodRead = false;
		boolean exponentRead = false;
		
		int c = scanner.read();

		// A number may start with a digit, a period or a minus sign. A leading plus does not start
		// a match.
		if (Character.isDigit((char) c) || '.'==c || '-'==c) {
			
			if (Character.isDigit((char) c)) {
					digitsRead = true;
			} else if ('.'==c) {
					periodRead = true;
			}

			// fColumn comes from NumberRule. When it is set, the rule only matches if the first
			// character was read at that column.
			if (fColumn == UNDEFINED || (fColumn == scanner.getColumn() - 1)) {
				
				boolean readMore;
				// Digits and exponent letters extend the number, and so does the first period. A
				// second period ends it. Without a digit read so far, the loop stops after one
				// character.
				do {
					readMore = false;
					c = scanner.read();
					if (Character.isDigit((char) c)) {
						digitsRead = true;
						readMore = true;
					} else if ('e'==c || 'E'==c) {
						exponentRead = true;
						readMore = true;
					} else if ('.'==c) {
						readMore = !periodRead;
						periodRead = true;
					} else if ('-'==c || '+'==c) {
						readMore = exponentRead;
					}
					
				} while (readMore && digitsRead);
				
				System.out.println();
				if (digitsRead) {
					// Puts back the character that ended the number so it starts the next token.
					scanner.unread();
					return fToken;
				}
				// Puts back the second character read when no digit followed the first one.
				scanner.unread();
			}
		}

		scanner.unread();
		return Token.UNDEFINED;
	}

	
}

package com.zenbenex.ies.parser4;

import com.zenbenex.errors.IProblemReporter;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.Token;

/**
 * Sends ANTLR syntax errors to the problem reporter, tagged with this class name and the current
 * file name.
 */
public class IESErrorListener extends BaseErrorListener {
	private static final String ID = IESErrorListener.class.getName();
	
	private IProblemReporter reporter;
	private String filename;
	
	public IESErrorListener(IProblemReporter reporter, String filename) {
		this.reporter = reporter;
		this.filename = filename;
	}

	/**
	 * The file name and reporter can be swapped, so one listener can be reused across several
	 * inputs.
	 */
	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	public void setReporter(IProblemReporter report) {
		this.reporter = report;
	}

	@Override
	public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine,
			String msg, RecognitionException e) {
		
		// ANTLR passes a null exception for some errors, such as extraneous or missing tokens, and
		// then only msg is reported. Token text is appended with no separator.
		// A lexer error has no offending token.
		String token = e == null || e.getOffendingToken() == null ? "" : e.getOffendingToken().getText();
		
		// The reporter takes document offsets: those of the offending token, or for a lexer
		// error those of the characters it could not match.
		int charStart = -1;
		int charEnd = -1;
		if (offendingSymbol instanceof Token t) {
			charStart = t.getStartIndex();
			charEnd = Math.max(charStart, t.getStopIndex()) + 1;
		} else if (recognizer instanceof Lexer lexer) {
			charStart = lexer._tokenStartCharIndex;
			charEnd = lexer.getInputStream().index() + 1;
		}
		
		// severity 2 marks the problem as an error
		reporter.report(this.filename, 
				msg + token, 
				line, 
				charStart, 
				charEnd, 
				2, ID, null);
	}
	
}

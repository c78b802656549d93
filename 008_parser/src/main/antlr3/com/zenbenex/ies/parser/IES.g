/*
 * Classic IES (LM-63) parser. The lexer reads the file line by line in states: the format
 * identifier line, the keyword lines, the TILT line, then the numeric block. Its token types are
 * those of IESFormatter, so IESFormatterParser can run over IESLexer's tokens.
 */
grammar IES;

@header {
package com.zenbenex.ies.parser;

import com.zenbenex.errors.IProblemReporter;
}

@lexer::header {
package com.zenbenex.ies.parser;

import com.zenbenex.errors.IProblemReporter;
}

@members {
	private IProblemReporter reporter = new NullReporter();
	private String filename;

	public void setErrorReporter(IProblemReporter reporter) {
		this.reporter = reporter;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * Sends the error to the reporter, placed on the offending token (document offsets).
	 */
	@Override
	public void displayRecognitionError(String[] tokenNames, RecognitionException e) {
		int start = -1;
		int end = -1;
		if (e.token instanceof CommonToken) {
			start = ((CommonToken) e.token).getStartIndex();
			end = Math.max(start, ((CommonToken) e.token).getStopIndex()) + 1;
		}
		reporter.report(filename, getErrorMessage(e, tokenNames), e.line, start, end, IProblemReporter.ERROR,
				getClass().getName(), null);
	}
}

@lexer::members {
	// the part of the file being read
	private static final int HEADER_LINE = 0;
	private static final int KEYWORDS = 1;
	private static final int VALUE = 2;
	private static final int TILT_VALUE = 3;
	private static final int NUMBERS = 4;

	private int part = HEADER_LINE;

	private IProblemReporter reporter = new NullReporter();
	private String filename;

	public void setErrorReporter(IProblemReporter reporter) {
		this.reporter = reporter;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * Sends the error to the reporter, placed on the offending character (document offset).
	 */
	@Override
	public void displayRecognitionError(String[] tokenNames, RecognitionException e) {
		reporter.report(filename, getErrorMessage(e, tokenNames), e.line, e.index, e.index + 1,
				IProblemReporter.ERROR, getClass().getName(), null);
	}
}

rule : header keyword* tilt luminaire values EOF ;

header : HEADER WS* NEWLINE ;

keyword : KEYWORD TEXT NEWLINE ;

tilt : TILT CHAR+ NEWLINE ;

// lamps, lumens per lamp, multiplier, vertical and horizontal angles, photometric type, units,
// width, length, height; then ballast factor, future use, input watts
luminaire : integer decimal decimal integer integer integer integer decimal decimal decimal WS? NEWLINE
		decimal decimal decimal ;

// vertical angles, horizontal angles, candelas
values : ( WS? NEWLINE )+ decimal ( ( WS? NEWLINE )* decimal )* ( WS? NEWLINE )* ;

integer : WS? INTEGER ;

decimal : WS? ( FLOAT | INTEGER ) ;

HEADER : {part == HEADER_LINE}?=> ('!'..'~')+ ;

WS : {part == HEADER_LINE || part == NUMBERS}?=> (' ' | '\t')+ ;

NEWLINE : ( '\r' '\n'? | '\n' )
		{
			if (part == TILT_VALUE || part == NUMBERS) {
				part = NUMBERS;
			} else {
				part = KEYWORDS;
			}
		} ;

KEYWORD : {part == KEYWORDS}?=> '[' ~(']' | '\r' | '\n')* ']' { part = VALUE; } ;

TEXT : {part == VALUE}?=> ~('\r' | '\n')+ ;

TILT : {part == KEYWORDS}?=> 'TILT=' { part = TILT_VALUE; } ;

CHAR : {part == TILT_VALUE}?=> ~('\r' | '\n') ;

INTEGER : {part == NUMBERS}?=> ('+' | '-')? ('0'..'9')+ ;

FLOAT : {part == NUMBERS}?=> ('+' | '-')? ( ('0'..'9')+ DECSEP ('0'..'9')* | DECSEP ('0'..'9')+ )
		( ('e' | 'E') ('+' | '-')? ('0'..'9')+ )? ;

fragment DECSEP : '.' ;

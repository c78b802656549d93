/*
 * Lexer of the new IES (LM-63) parser. The file is read line by line in modes: the format
 * identifier line, the keyword lines, the TILT line, then the numeric block, where blanks and
 * line breaks only separate the values.
 */
lexer grammar IESLexer;

@members {
	/** when set, a comma is no decimal separator */
	public boolean strictNumbers = false;

	private com.zenbenex.errors.IProblemReporter reporter;
	private String filename;

	public void setErrorReporter(com.zenbenex.errors.IProblemReporter reporter) {
		this.reporter = reporter;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}

// first line: format identifier, e.g. IESNA:LM-63-2002
HEADER : [!-~]+ ;
WS : [ \t]+ -> skip ;
NEWLINE : ( '\r'? '\n' | '\r' ) -> mode(KEYWORDS) ;

mode KEYWORDS;
KEYWORD : '[' ~[\]\r\n]* ']' -> pushMode(VALUE) ;
TILT : 'TILT=' -> mode(TILTVALUE) ;

mode VALUE;
TEXT : ~[\r\n]+ ;
VALUE_NEWLINE : ( '\r'? '\n' | '\r' ) -> type(NEWLINE), popMode ;

mode TILTVALUE;
CHAR : ~[\r\n] ;
TILT_NEWLINE : ( '\r'? '\n' | '\r' ) -> type(NEWLINE), mode(NUMBERS) ;

mode NUMBERS;
INTEGER : [+-]? [0-9]+ ;
FLOAT : [+-]? ( [0-9]+ DECSEP [0-9]* | DECSEP [0-9]+ ) ( [eE] [+-]? [0-9]+ )? ;
NUMBERS_WS : ( [ \t] | '\r' | '\n' )+ -> skip ;

fragment DECSEP : '.' | {!strictNumbers}? ',' ;

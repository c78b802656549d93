/*
 * Parser of the new IES (LM-63) parser. The counts of vertical and horizontal angles read in the
 * luminaire data split the numbers that follow into verts, hors and candelas.
 */
parser grammar IESParser;

options { tokenVocab = IESLexer; }

@members {
	public boolean strictNumbers = false;

	private com.zenbenex.errors.IProblemReporter reporter;
	private String filename;

	private int nVert;
	private int nHor;

	public void setErrorReporter(com.zenbenex.errors.IProblemReporter reporter) {
		this.reporter = reporter;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	/** the count a token gives, 0 for a token made up in error recovery */
	private static int count(Token token) {
		try {
			return Integer.parseInt(token.getText());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

ies : type keywordline* tilt numbers EOF ;

type : HEADER NEWLINE ;

tilt : TILT CHAR+ NEWLINE ;

keywordline : keyword keyvalue NEWLINE ;

keyword : KEYWORD ;

numbers : luminaire verts hors candelas ;

luminaire : nlamps lumenpl mult nvert nhor phototype units width length height ballastfactor future watts ;

nlamps : INTEGER ;

lumenpl : number ;

mult : number ;

nvert : INTEGER { nVert = count($INTEGER); } ;

nhor : INTEGER { nHor = count($INTEGER); } ;

phototype : INTEGER ;

units : INTEGER ;

width : number ;

length : number ;

height : number ;

ballastfactor : number ;

future : number ;

watts : number ;

verts locals [int n = 0] : ( {$n < nVert}? number {$n++;} )* {$n == nVert}? ;

hors locals [int n = 0] : ( {$n < nHor}? number {$n++;} )* {$n == nHor}? ;

candelas : number+ ;

keyvalue : TEXT ;

number : FLOAT | INTEGER ;

/*
 * Declares the callbacks a tree walker makes for this grammar: one enter and one exit method for
 * each of the 25 parser rules, each taking that rule's context type from IESParser. The four
 * generic callbacks, enterEveryRule, exitEveryRule, visitTerminal and visitErrorNode, come from
 * ParseTreeListener. A walker calls enter on reaching a node and exit after all of that node's
 * children. For nested rules, enter calls therefore run from outer to inner and exit calls from
 * inner to outer.
 */
package com.zenbenex.ies.parser4;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * An implementation must supply all 50 rule methods plus the four inherited ones. Extending
 * IESParserBaseListener supplies empty versions instead.
 */
public interface IESParserListener extends ParseTreeListener {

	/**
	 * ctx carries the matched rule's children and its start and stop tokens. An exit method can
	 * therefore read the rule's full matched content once the subtree has been walked.
	 */
	void enterIes(com.zenbenex.ies.parser4.IESParser.IesContext ctx);
	void exitIes(com.zenbenex.ies.parser4.IESParser.IesContext ctx);

	void enterType(com.zenbenex.ies.parser4.IESParser.TypeContext ctx);
	void exitType(com.zenbenex.ies.parser4.IESParser.TypeContext ctx);

	void enterTilt(com.zenbenex.ies.parser4.IESParser.TiltContext ctx);
	void exitTilt(com.zenbenex.ies.parser4.IESParser.TiltContext ctx);

	void enterKeywordline(com.zenbenex.ies.parser4.IESParser.KeywordlineContext ctx);
	void exitKeywordline(com.zenbenex.ies.parser4.IESParser.KeywordlineContext ctx);

	void enterKeyword(com.zenbenex.ies.parser4.IESParser.KeywordContext ctx);
	void exitKeyword(com.zenbenex.ies.parser4.IESParser.KeywordContext ctx);

	void enterNumbers(com.zenbenex.ies.parser4.IESParser.NumbersContext ctx);
	void exitNumbers(com.zenbenex.ies.parser4.IESParser.NumbersContext ctx);

	void enterLuminaire(com.zenbenex.ies.parser4.IESParser.LuminaireContext ctx);
	void exitLuminaire(com.zenbenex.ies.parser4.IESParser.LuminaireContext ctx);

	void enterNlamps(com.zenbenex.ies.parser4.IESParser.NlampsContext ctx);
	void exitNlamps(com.zenbenex.ies.parser4.IESParser.NlampsContext ctx);

	void enterLumenpl(com.zenbenex.ies.parser4.IESParser.LumenplContext ctx);
	void exitLumenpl(com.zenbenex.ies.parser4.IESParser.LumenplContext ctx);

	void enterMult(com.zenbenex.ies.parser4.IESParser.MultContext ctx);
	void exitMult(com.zenbenex.ies.parser4.IESParser.MultContext ctx);

	void enterNvert(com.zenbenex.ies.parser4.IESParser.NvertContext ctx);
	void exitNvert(com.zenbenex.ies.parser4.IESParser.NvertContext ctx);

	void enterNhor(com.zenbenex.ies.parser4.IESParser.NhorContext ctx);
	void exitNhor(com.zenbenex.ies.parser4.IESParser.NhorContext ctx);

	void enterPhototype(com.zenbenex.ies.parser4.IESParser.PhototypeContext ctx);
	void exitPhototype(com.zenbenex.ies.parser4.IESParser.PhototypeContext ctx);

	void enterUnits(com.zenbenex.ies.parser4.IESParser.UnitsContext ctx);
	void exitUnits(com.zenbenex.ies.parser4.IESParser.UnitsContext ctx);

	void enterWidth(com.zenbenex.ies.parser4.IESParser.WidthContext ctx);
	void exitWidth(com.zenbenex.ies.parser4.IESParser.WidthContext ctx);

	void enterLength(com.zenbenex.ies.parser4.IESParser.LengthContext ctx);
	void exitLength(com.zenbenex.ies.parser4.IESParser.LengthContext ctx);

	void enterHeight(com.zenbenex.ies.parser4.IESParser.HeightContext ctx);
	void exitHeight(com.zenbenex.ies.parser4.IESParser.HeightContext ctx);

	void enterBallastfactor(com.zenbenex.ies.parser4.IESParser.BallastfactorContext ctx);
	void exitBallastfactor(com.zenbenex.ies.parser4.IESParser.BallastfactorContext ctx);

	void enterFuture(com.zenbenex.ies.parser4.IESParser.FutureContext ctx);
	void exitFuture(com.zenbenex.ies.parser4.IESParser.FutureContext ctx);

	void enterWatts(com.zenbenex.ies.parser4.IESParser.WattsContext ctx);
	void exitWatts(com.zenbenex.ies.parser4.IESParser.WattsContext ctx);

	void enterVerts(com.zenbenex.ies.parser4.IESParser.VertsContext ctx);
	void exitVerts(com.zenbenex.ies.parser4.IESParser.VertsContext ctx);

	void enterHors(com.zenbenex.ies.parser4.IESParser.HorsContext ctx);
	void exitHors(com.zenbenex.ies.parser4.IESParser.HorsContext ctx);

	/**
	 * Each pair is called once per node of that rule. A rule matched several times in one file
	 * gives several enter and exit calls, each with its own context.
	 */
	void enterCandelas(com.zenbenex.ies.parser4.IESParser.CandelasContext ctx);
	void exitCandelas(com.zenbenex.ies.parser4.IESParser.CandelasContext ctx);

	void enterKeyvalue(com.zenbenex.ies.parser4.IESParser.KeyvalueContext ctx);
	void exitKeyvalue(com.zenbenex.ies.parser4.IESParser.KeyvalueContext ctx);

	void enterNumber(com.zenbenex.ies.parser4.IESParser.NumberContext ctx);
	void exitNumber(com.zenbenex.ies.parser4.IESParser.NumberContext ctx);
}

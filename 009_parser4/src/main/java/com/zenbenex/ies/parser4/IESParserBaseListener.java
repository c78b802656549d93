/*
 * Gives a listener whose callbacks all do nothing, so a subclass overrides only the rule events it
 * needs. A ParseTreeWalker calls enterEveryRule and then the rule's own enter method before it
 * descends into a node's children, and after them the rule's own exit method and then
 * exitEveryRule. Tokens reach visitTerminal, and tokens handled by syntax-error recovery reach
 * visitErrorNode. Nothing here holds state, so one instance can walk any number of trees, and any
 * state belongs to the subclass.
 */
package com.zenbenex.ies.parser4;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Implements every method of IESParserListener, so a rule pair added to that interface needs a
 * matching empty pair here or this class stops compiling.
 */
public class IESParserBaseListener implements IESParserListener {

	/**
	 * When a walk starts at an IesContext, enterIes runs before any callback for the nodes below
	 * it and exitIes runs after all of them. That makes this pair the place for setup and for work
	 * that needs the whole tree.
	 */
	@Override public void enterIes(com.zenbenex.ies.parser4.IESParser.IesContext ctx) { }
	@Override public void exitIes(com.zenbenex.ies.parser4.IESParser.IesContext ctx) { }

	@Override public void enterType(com.zenbenex.ies.parser4.IESParser.TypeContext ctx) { }
	@Override public void exitType(com.zenbenex.ies.parser4.IESParser.TypeContext ctx) { }

	@Override public void enterTilt(com.zenbenex.ies.parser4.IESParser.TiltContext ctx) { }
	@Override public void exitTilt(com.zenbenex.ies.parser4.IESParser.TiltContext ctx) { }

	@Override public void enterKeywordline(com.zenbenex.ies.parser4.IESParser.KeywordlineContext ctx) { }
	@Override public void exitKeywordline(com.zenbenex.ies.parser4.IESParser.KeywordlineContext ctx) { }

	@Override public void enterKeyword(com.zenbenex.ies.parser4.IESParser.KeywordContext ctx) { }
	@Override public void exitKeyword(com.zenbenex.ies.parser4.IESParser.KeywordContext ctx) { }

	@Override public void enterNumbers(com.zenbenex.ies.parser4.IESParser.NumbersContext ctx) { }
	@Override public void exitNumbers(com.zenbenex.ies.parser4.IESParser.NumbersContext ctx) { }

	@Override public void enterLuminaire(com.zenbenex.ies.parser4.IESParser.LuminaireContext ctx) { }
	@Override public void exitLuminaire(com.zenbenex.ies.parser4.IESParser.LuminaireContext ctx) { }

	@Override public void enterNlamps(com.zenbenex.ies.parser4.IESParser.NlampsContext ctx) { }
	@Override public void exitNlamps(com.zenbenex.ies.parser4.IESParser.NlampsContext ctx) { }

	@Override public void enterLumenpl(com.zenbenex.ies.parser4.IESParser.LumenplContext ctx) { }
	@Override public void exitLumenpl(com.zenbenex.ies.parser4.IESParser.LumenplContext ctx) { }

	@Override public void enterMult(com.zenbenex.ies.parser4.IESParser.MultContext ctx) { }
	@Override public void exitMult(com.zenbenex.ies.parser4.IESParser.MultContext ctx) { }

	@Override public void enterNvert(com.zenbenex.ies.parser4.IESParser.NvertContext ctx) { }
	@Override public void exitNvert(com.zenbenex.ies.parser4.IESParser.NvertContext ctx) { }

	@Override public void enterNhor(com.zenbenex.ies.parser4.IESParser.NhorContext ctx) { }
	@Override public void exitNhor(com.zenbenex.ies.parser4.IESParser.NhorContext ctx) { }

	@Override public void enterPhototype(com.zenbenex.ies.parser4.IESParser.PhototypeContext ctx) { }
	@Override public void exitPhototype(com.zenbenex.ies.parser4.IESParser.PhototypeContext ctx) { }

	@Override public void enterUnits(com.zenbenex.ies.parser4.IESParser.UnitsContext ctx) { }
	@Override public void exitUnits(com.zenbenex.ies.parser4.IESParser.UnitsContext ctx) { }

	@Override public void enterWidth(com.zenbenex.ies.parser4.IESParser.WidthContext ctx) { }
	@Override public void exitWidth(com.zenbenex.ies.parser4.IESParser.WidthContext ctx) { }

	@Override public void enterLength(com.zenbenex.ies.parser4.IESParser.LengthContext ctx) { }
	@Override public void exitLength(com.zenbenex.ies.parser4.IESParser.LengthContext ctx) { }

	@Override public void enterHeight(com.zenbenex.ies.parser4.IESParser.HeightContext ctx) { }
	@Override public void exitHeight(com.zenbenex.ies.parser4.IESParser.HeightContext ctx) { }

	@Override public void enterBallastfactor(com.zenbenex.ies.parser4.IESParser.BallastfactorContext ctx) { }
	@Override public void exitBallastfactor(com.zenbenex.ies.parser4.IESParser.BallastfactorContext ctx) { }

	@Override public void enterFuture(com.zenbenex.ies.parser4.IESParser.FutureContext ctx) { }
	@Override public void exitFuture(com.zenbenex.ies.parser4.IESParser.FutureContext ctx) { }

	@Override public void enterWatts(com.zenbenex.ies.parser4.IESParser.WattsContext ctx) { }
	@Override public void exitWatts(com.zenbenex.ies.parser4.IESParser.WattsContext ctx) { }

	@Override public void enterVerts(com.zenbenex.ies.parser4.IESParser.VertsContext ctx) { }
	@Override public void exitVerts(com.zenbenex.ies.parser4.IESParser.VertsContext ctx) { }

	@Override public void enterHors(com.zenbenex.ies.parser4.IESParser.HorsContext ctx) { }
	@Override public void exitHors(com.zenbenex.ies.parser4.IESParser.HorsContext ctx) { }

	/**
	 * exitCandelas runs only after every child token and subrule of the node has been walked, so
	 * it is where a subclass can see the node's whole subtree at once.
	 */
	@Override public void enterCandelas(com.zenbenex.ies.parser4.IESParser.CandelasContext ctx) { }
	@Override public void exitCandelas(com.zenbenex.ies.parser4.IESParser.CandelasContext ctx) { }

	@Override public void enterKeyvalue(com.zenbenex.ies.parser4.IESParser.KeyvalueContext ctx) { }
	@Override public void exitKeyvalue(com.zenbenex.ies.parser4.IESParser.KeyvalueContext ctx) { }

	@Override public void enterNumber(com.zenbenex.ies.parser4.IESParser.NumberContext ctx) { }
	@Override public void exitNumber(com.zenbenex.ies.parser4.IESParser.NumberContext ctx) { }

	/**
	 * These run for every rule node, around the rule-specific pair: enterEveryRule just before the
	 * rule's enter method and exitEveryRule just after its exit method. Code here therefore sees
	 * each node whatever its rule.
	 */
	@Override public void enterEveryRule(ParserRuleContext ctx) { }
	@Override public void exitEveryRule(ParserRuleContext ctx) { }

	/**
	 * visitTerminal gets each matched token. visitErrorNode gets tokens that recovery skipped or
	 * conjured, so a subclass that counts or checks tokens on malformed input must handle both.
	 */
	@Override public void visitTerminal(TerminalNode node) { }
	@Override public void visitErrorNode(ErrorNode node) { }
}

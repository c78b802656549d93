/*
 * Declares one visit method per parser rule, 25 in all, each taking that rule's context and
 * returning a T. Unlike a listener, a visitor controls descent: a method reaches child nodes only
 * by calling visit or visitChildren itself.
 */
package com.zenbenex.ies.parser4;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * The inherited ParseTreeVisitor methods visit, visitChildren, visitTerminal and visitErrorNode
 * complete the contract, and IESParserBaseVisitor provides all of them through
 * AbstractParseTreeVisitor.
 */
public interface IESParserVisitor<T> extends ParseTreeVisitor<T> {

	T visitIes(com.zenbenex.ies.parser4.IESParser.IesContext ctx);

	T visitType(com.zenbenex.ies.parser4.IESParser.TypeContext ctx);

	T visitTilt(com.zenbenex.ies.parser4.IESParser.TiltContext ctx);

	T visitKeywordline(com.zenbenex.ies.parser4.IESParser.KeywordlineContext ctx);

	T visitKeyword(com.zenbenex.ies.parser4.IESParser.KeywordContext ctx);

	T visitNumbers(com.zenbenex.ies.parser4.IESParser.NumbersContext ctx);

	T visitLuminaire(com.zenbenex.ies.parser4.IESParser.LuminaireContext ctx);

	T visitNlamps(com.zenbenex.ies.parser4.IESParser.NlampsContext ctx);

	T visitLumenpl(com.zenbenex.ies.parser4.IESParser.LumenplContext ctx);

	T visitMult(com.zenbenex.ies.parser4.IESParser.MultContext ctx);

	T visitNvert(com.zenbenex.ies.parser4.IESParser.NvertContext ctx);

	T visitNhor(com.zenbenex.ies.parser4.IESParser.NhorContext ctx);

	T visitPhototype(com.zenbenex.ies.parser4.IESParser.PhototypeContext ctx);

	T visitUnits(com.zenbenex.ies.parser4.IESParser.UnitsContext ctx);

	T visitWidth(com.zenbenex.ies.parser4.IESParser.WidthContext ctx);

	T visitLength(com.zenbenex.ies.parser4.IESParser.LengthContext ctx);

	T visitHeight(com.zenbenex.ies.parser4.IESParser.HeightContext ctx);

	T visitBallastfactor(com.zenbenex.ies.parser4.IESParser.BallastfactorContext ctx);

	T visitFuture(com.zenbenex.ies.parser4.IESParser.FutureContext ctx);

	T visitWatts(com.zenbenex.ies.parser4.IESParser.WattsContext ctx);

	T visitVerts(com.zenbenex.ies.parser4.IESParser.VertsContext ctx);

	T visitHors(com.zenbenex.ies.parser4.IESParser.HorsContext ctx);

	T visitCandelas(com.zenbenex.ies.parser4.IESParser.CandelasContext ctx);

	T visitKeyvalue(com.zenbenex.ies.parser4.IESParser.KeyvalueContext ctx);

	T visitNumber(com.zenbenex.ies.parser4.IESParser.NumberContext ctx);
}

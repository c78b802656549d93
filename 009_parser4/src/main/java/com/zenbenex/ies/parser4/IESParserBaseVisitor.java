/*
 * Gives a visitor in which each rule method just visits the node's children, so a subclass
 * overrides only the rules it computes a value for. Control goes down only as far as overrides
 * call visit or visitChildren, and an override that calls neither leaves its subtree unvisited. By
 * the inherited AbstractParseTreeVisitor defaults, visitChildren starts from defaultResult, which
 * is null, and keeps only the last child's result. An unchanged visit therefore returns null
 * unless some override returns a value.
 */
package com.zenbenex.ies.parser4;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * T is the result type of every visit method. Nothing here holds state, so one instance can be
 * reused across trees.
 */
public class IESParserBaseVisitor<T> extends AbstractParseTreeVisitor<T> implements IESParserVisitor<T> {

	@Override public T visitIes(com.zenbenex.ies.parser4.IESParser.IesContext ctx) { return visitChildren(ctx); }

	@Override public T visitType(com.zenbenex.ies.parser4.IESParser.TypeContext ctx) { return visitChildren(ctx); }

	@Override public T visitTilt(com.zenbenex.ies.parser4.IESParser.TiltContext ctx) { return visitChildren(ctx); }

	@Override public T visitKeywordline(com.zenbenex.ies.parser4.IESParser.KeywordlineContext ctx) { return visitChildren(ctx); }

	@Override public T visitKeyword(com.zenbenex.ies.parser4.IESParser.KeywordContext ctx) { return visitChildren(ctx); }

	@Override public T visitNumbers(com.zenbenex.ies.parser4.IESParser.NumbersContext ctx) { return visitChildren(ctx); }

	@Override public T visitLuminaire(com.zenbenex.ies.parser4.IESParser.LuminaireContext ctx) { return visitChildren(ctx); }

	@Override public T visitNlamps(com.zenbenex.ies.parser4.IESParser.NlampsContext ctx) { return visitChildren(ctx); }

	@Override public T visitLumenpl(com.zenbenex.ies.parser4.IESParser.LumenplContext ctx) { return visitChildren(ctx); }

	@Override public T visitMult(com.zenbenex.ies.parser4.IESParser.MultContext ctx) { return visitChildren(ctx); }

	@Override public T visitNvert(com.zenbenex.ies.parser4.IESParser.NvertContext ctx) { return visitChildren(ctx); }

	@Override public T visitNhor(com.zenbenex.ies.parser4.IESParser.NhorContext ctx) { return visitChildren(ctx); }

	@Override public T visitPhototype(com.zenbenex.ies.parser4.IESParser.PhototypeContext ctx) { return visitChildren(ctx); }

	@Override public T visitUnits(com.zenbenex.ies.parser4.IESParser.UnitsContext ctx) { return visitChildren(ctx); }

	@Override public T visitWidth(com.zenbenex.ies.parser4.IESParser.WidthContext ctx) { return visitChildren(ctx); }

	@Override public T visitLength(com.zenbenex.ies.parser4.IESParser.LengthContext ctx) { return visitChildren(ctx); }

	@Override public T visitHeight(com.zenbenex.ies.parser4.IESParser.HeightContext ctx) { return visitChildren(ctx); }

	@Override public T visitBallastfactor(com.zenbenex.ies.parser4.IESParser.BallastfactorContext ctx) { return visitChildren(ctx); }

	@Override public T visitFuture(com.zenbenex.ies.parser4.IESParser.FutureContext ctx) { return visitChildren(ctx); }

	@Override public T visitWatts(com.zenbenex.ies.parser4.IESParser.WattsContext ctx) { return visitChildren(ctx); }

	@Override public T visitVerts(com.zenbenex.ies.parser4.IESParser.VertsContext ctx) { return visitChildren(ctx); }

	@Override public T visitHors(com.zenbenex.ies.parser4.IESParser.HorsContext ctx) { return visitChildren(ctx); }

	@Override public T visitCandelas(com.zenbenex.ies.parser4.IESParser.CandelasContext ctx) { return visitChildren(ctx); }

	@Override public T visitKeyvalue(com.zenbenex.ies.parser4.IESParser.KeyvalueContext ctx) { return visitChildren(ctx); }

	/**
	 * visitNumber is reached only through the visitChildren calls of the rules above it. An
	 * override here sees a Number node only if each ancestor's visit passes control down.
	 */
	@Override public T visitNumber(com.zenbenex.ies.parser4.IESParser.NumberContext ctx) { return visitChildren(ctx); }

}

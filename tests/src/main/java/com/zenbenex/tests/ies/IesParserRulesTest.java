/*
 * Tests the ANTLR 4 IES grammar. parse wires one IESErrorListener into both lexer and parser, sets
 * the lexer's strictNumbers and returns the ies tree. The listener reports through a lambda that
 * records "file:line:start-end message" strings. The tests then read child contexts, or walk the
 * tree with an IESValidatorVisitor subclass.
 */
package com.zenbenex.tests.ies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbenex.errors.IProblemReporter;
import com.zenbenex.ies.parser4.IESErrorListener;
import com.zenbenex.ies.parser4.IESLexer;
import com.zenbenex.ies.parser4.IESParser;
import com.zenbenex.ies.parser4.IESValidatorVisitor;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.junit.jupiter.api.Test;

/** Rules of the new parser: angle counts, decimal comma, error report, tree dispatch. */
class IesParserRulesTest {

	/**
	 * JUnit makes a new instance per test method, so this starts empty in each test but collects
	 * across several parse calls within one.
	 */
	final List<String> errors = new ArrayList<>();

	IESParser.IesContext parse(String text, boolean strict) {
		IProblemReporter reporter = (file, message, line, start, end, severity, id, expected) -> errors
				.add(file + ":" + line + ":" + start + "-" + end + " " + message);
		IESErrorListener listener = new IESErrorListener(reporter, "t.ies");
		IESLexer lexer = new IESLexer(CharStreams.fromString(text));
		lexer.strictNumbers = strict;
		// The default console listeners are removed so the shared listener is the only place
		// errors go, for the lexer and the parser alike.
		lexer.removeErrorListeners();
		lexer.addErrorListener(listener);
		IESParser parser = new IESParser(new CommonTokenStream(lexer));
		parser.removeErrorListeners();
		parser.addErrorListener(listener);
		return parser.ies();
	}

	@Test
	void anglesAreSplitByTheirCounts() {
		// GOOD declares 3 vertical angles (0 45 90), 1 horizontal (0) and 3 candelas (300 200
		// 100); these sizes show that each list follows its declared count.
		IESParser.NumbersContext numbers = parse(IesValidatorBuilderTest.GOOD, false).numbers();
		assertEquals(List.of(), errors);
		assertEquals(3, numbers.verts().number().size());
		assertEquals(1, numbers.hors().number().size());
		assertEquals(3, numbers.candelas().number().size());

		// candelas missing: the horizontal angle is reported, in document offsets
		parse(IesValidatorBuilderTest.GOOD.replace("0\r\n300 200 100", "0"), false);
		assertEquals(1, errors.size());
		assertTrue(errors.get(0).startsWith("t.ies:11:155-156 no viable alternative at input '0'"), errors.toString());
	}

	@Test
	void decimalCommaOnlyWhenNotStrict() {
		String comma = IesValidatorBuilderTest.GOOD.replace("300 200 100", "300 200,5 100");
		// An array so the anonymous visitor can write the candela count back to the test.
		int[] seen = new int[1];
		new IESValidatorVisitor() {
			@Override
			public String visitCandelas(IESParser.CandelasContext ctx) {
				seen[0] = ctx.number().size();
				return super.visitCandelas(ctx);
			}
		}.visit(parse(comma, false));
		assertEquals(List.of(), errors);
		assertEquals(3, seen[0]);

		parse(comma, true);
		assertEquals(1, errors.size());
		assertTrue(errors.get(0).startsWith("t.ies:12:165-166 token recognition error at: ','"), errors.toString());
	}
}

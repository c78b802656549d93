/*
 * Checks the classic ANTLR 3 formatter parser. formatErrors runs the text through the classic
 * lexer and the parser's format rule and returns the parser's syntax error count. A logging
 * handler on the NullReporter logger catches lexer errors, which never reach that count.
 */
package com.zenbenex.tests.ies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbenex.ies.parser.IESFormatterParser;
import com.zenbenex.ies.parser.IESLexer;
import com.zenbenex.ies.parser.NullReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.junit.jupiter.api.Test;

/** IESFormatterParser over the tokens of the classic IES lexer, whose errors go to the NullReporter. */
class IesFormatterParserTest {

	/**
	 * The count comes from the parser alone, after format() has consumed the token stream, so
	 * lexer errors are not part of it.
	 */
	static int formatErrors(String text) throws Exception {
		IESFormatterParser parser = new IESFormatterParser(new CommonTokenStream(new IESLexer(new ANTLRStringStream(text))));
		parser.format();
		return parser.getNumberOfSyntaxErrors();
	}

	@Test
	void acceptsGoodTokensAndReportsBadOnes() throws Exception {
		String good = IesValidatorBuilderTest.GOOD;
		assertEquals(0, formatErrors(good));
		assertEquals(1, formatErrors(good.replace("1 1000 1 3 1", "1 1000 1 3.5 1")));
		// the ballast factor must start the second luminaire line
		assertEquals(1, formatErrors(good.replace("0.05\r\n1 1 20", "0.05 1 1 20")));

		List<LogRecord> logged = new ArrayList<>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				logged.add(record);
			}
			public void flush() {
			}
			public void close() {
			}
		};
		// Registered on the logger named after NullReporter, so it collects what that reporter
		// logs during the next parse.
		Logger.getLogger(NullReporter.class.getName()).addHandler(handler);
		try {
			assertEquals(0, formatErrors(good.replace("300 200", "300 200#")));
		} finally {
			// Removed in finally so the handler never outlives the test, even when the assertion
			// fails.
			Logger.getLogger(NullReporter.class.getName()).removeHandler(handler);
		}
		assertEquals(1, logged.size());
		assertEquals(Level.SEVERE, logged.get(0).getLevel());
		assertTrue(logged.get(0).getMessage().startsWith("line 12:"), logged.get(0).getMessage());
	}
}

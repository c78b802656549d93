/*
 * Keeps a problem reporter and a file name to report against. It overrides no callback, so walking
 * a tree with it does nothing.
 */
package com.zenbenex.ies.parser4;

import com.zenbenex.errors.IProblemReporter;

public class IESValidatorParseListener extends IESParserBaseListener {

	private static final String ANTLR4 = IESValidatorParseListener.class.getName();

	private final IProblemReporter reporter;
	private final String filename;

	public IESValidatorParseListener(IProblemReporter reporter, String filename) {
		this.reporter = reporter;
		this.filename = filename;
	}
	
}

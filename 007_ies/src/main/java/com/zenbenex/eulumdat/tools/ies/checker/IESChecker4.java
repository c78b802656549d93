/*
 * Validates an IES workspace file with the ANTLR 4 lexer and parser. check stores the file and
 * reporter in static fields and runs internalRun under SafeRunner. internalRun decodes the bytes
 * with a guessed encoding and builds a parse tree. A parse listener checks rules while the tree is
 * built, then the tree is logged and walked by a visitor.
 */
package com.zenbenex.eulumdat.tools.ies.checker;

import com.zenbenex.errors.IProblemReporter;
import com.zenbenex.eulumdat.tools.ies.IesValidatorLogger;
import com.zenbenex.ies.parser4.IESErrorListener;
import com.zenbenex.ies.parser4.IESLexer;
import com.zenbenex.ies.parser4.IESParser;
import com.zenbenex.ies.parser4.IESValidatorParseListener;
import com.zenbenex.ies.parser4.IESValidatorVisitor;
import com.zenbenex.util.EncodingUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.RecognitionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.SafeRunner;

public class IESChecker4
{
	private static IFile iesfile;

	private static IProblemReporter reporter;

	/**
	 * Boolean.getBoolean is true only when the system property equals "true", ignoring case. It is
	 * read once, when the class loads, and applied to both lexer and parser.
	 */
	private static final boolean STRICT = Boolean.getBoolean("ies.parser.strict");

	public static void check(IFile file, IProblemReporter problemReporter)
	{
		iesfile = file;
		reporter = problemReporter;

		SafeRunner.run(new ISafeRunnable()
		{

			@Override
			public void run() throws Exception
			{
				IesValidatorLogger.logInfo("IES validation using parser2024 : " + iesfile.getProject().getName()
						+ " /../" + iesfile.getName());
				internalRun();
			}

			@Override
			public void handleException(Throwable e)
			{
				IesValidatorLogger.logError("Error in IES validation " + file.getName() + ":" + e.getMessage(), e);
			}
		});

	}

	private static void internalRun()
	{
		// The encoding is guessed from the buffered stream and file name before the reader wraps
		// it. The three resources close in reverse order.
		try (BufferedInputStream contents = new BufferedInputStream(iesfile.getContents());
			InputStreamReader isr = new InputStreamReader(contents,
					EncodingUtils.guessCharEncoding(contents, iesfile.getName()));
			BufferedReader reader = new BufferedReader(isr))
		{
			CharStream cstream = CharStreams.fromReader(reader);
			IESLexer il = new IESLexer(cstream);

			il.setErrorReporter(reporter);
			il.setFilename(iesfile.getProjectRelativePath().toString());
			il.strictNumbers = STRICT;

			String filename = iesfile.getProjectRelativePath().toString();
			// One listener serves both lexer and parser, so syntax errors from each reach the same
			// reporter under the same path.
			IESErrorListener errorListener = new IESErrorListener(reporter, filename);
			il.addErrorListener(errorListener);

			CommonTokenStream tokens = new CommonTokenStream(il);

			IESParser parser = new IESParser(tokens);

			// Drops ANTLR's default console listener so parser errors reach only the listeners
			// added below. The lexer keeps its default listeners.
			parser.removeErrorListeners();
			parser.setErrorReporter(reporter);
			parser.setFilename(iesfile.getProjectRelativePath().toString());
			parser.strictNumbers = STRICT;
			parser.addErrorListener(errorListener);
			// Registered before ies() runs, so its callbacks fire while the tree is being built.
			parser.addParseListener(new IESValidatorParseListener(reporter, filename));
			IESParser.IesContext tree = parser.ies();
			IesValidatorLogger.logInfo(tree.toStringTree(parser));

			IESValidatorVisitor visitor = new IESValidatorVisitor();
			visitor.visit(tree);
		}
		catch (RecognitionException | CoreException e)
		{
			IesValidatorLogger.logError("Error in IES validation " + iesfile.getName() + ":" + e.getMessage(), e);
		}
		catch (IOException e)
		{
			IesValidatorLogger.logError("Error in opening IES " + iesfile.getName() + ":" + e.getMessage(), e);
		}

	}

}

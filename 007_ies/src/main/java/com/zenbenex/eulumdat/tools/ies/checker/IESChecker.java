/*
 * Checks an IES workspace file for a UTF-8 byte order mark, then parses it with the ANTLR 3 lexer
 * and parser. check stores the file and reporter in static fields and runs internalRun under
 * SafeRunner, so internalRun relies on check having set both first. Both steps share one buffered
 * stream that is marked and reset between them. I/O and parse failures are logged.
 */
package com.zenbenex.eulumdat.tools.ies.checker;

import com.zenbenex.errors.IProblemReporter;
import com.zenbenex.eulumdat.tools.ies.IesValidatorLogger;
import com.zenbenex.ies.parser.IESLexer;
import com.zenbenex.ies.parser.IESParser;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.antlr.runtime.ANTLRInputStream;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.SafeRunner;

public class IESChecker
{
    /**
     * Set by every call to check and read by internalRun; each call replaces the values of the one
     * before.
     */
    private static IFile iesfile;

    private static IProblemReporter reporter;

    public static void check(IFile file, IProblemReporter problemReporter)
    {
        iesfile = file;
        reporter = problemReporter;

        // SafeRunner passes anything run throws, including unchecked exceptions not caught in
        // internalRun, to handleException, so failures are logged instead of reaching the caller.
        SafeRunner.run(new ISafeRunnable()
            {

                @Override
                public void run() throws Exception
                {
                    IesValidatorLogger.logInfo("IES validation using parser2014");
                    internalRun();
                }

                @Override
                public void handleException(Throwable e)
                {
                    IesValidatorLogger.logError("Error in IES validation " + file.getName() + ":" + e.getMessage(), e);
                }
            });

    }

    /**
     * Unsigned values, matching what InputStream.read returns (0 to 255).
     */
    private static final int[] BYTE_ORDER_MARK = new int[]
        { 0xEF, 0xBB, 0xBF };

    private static void internalRun()
    {
        // Checking Byte Order Mark
        try (InputStream contents = new BufferedInputStream(iesfile.getContents()))
        {
            // The read limit equals the three bytes read below, so reset can still return to the
            // start.
            contents.mark(BYTE_ORDER_MARK.length);

            int[] firstFewBytes = new int[BYTE_ORDER_MARK.length];
            for (int index = 0; index < BYTE_ORDER_MARK.length; index++)
            {
                // read gives -1 at end of stream, so a file holding only 0xEF yields {0xEF, -1,
                // -1}, which never equals the mark.
                firstFewBytes[index] = contents.read();
            }

            boolean header = Arrays.equals(firstFewBytes, BYTE_ORDER_MARK);

            if (header)
            {
                reporter.report(iesfile.getProjectRelativePath().toString(),
                                "The file contains a UTF-8 BOM header and may fail with photometric programs", 0, 0,
                                3, 2, IESChecker.class.getName(), null);
            }

            // rewind so the lexer sees the whole file
            contents.reset();

            CharStream cstream = new ANTLRInputStream(contents);
            IESLexer il = new IESLexer(cstream);

            il.setErrorReporter(reporter);
            il.setFilename(iesfile.getProjectRelativePath().toString());

            CommonTokenStream tokens = new CommonTokenStream(il);

            IESParser parser = new IESParser(tokens);

            parser.setErrorReporter(reporter);
            parser.setFilename(iesfile.getProjectRelativePath().toString());

            // A RecognitionException thrown here is caught and logged below.
            parser.rule();
        }
        catch (IOException e)
        {
            IesValidatorLogger.logError("Error in opening IES " + iesfile.getName() + ":" + e.getMessage(), e);
        }
        catch (RecognitionException | CoreException e)
        {
            IesValidatorLogger.logError("Error in IES validation " + iesfile.getName() + ":" + e.getMessage(), e);
        }
    }

}

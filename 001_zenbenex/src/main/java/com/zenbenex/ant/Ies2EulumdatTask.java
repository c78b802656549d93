/*
 * Ant task that converts every IES file matched by its file sets into a EULUMDAT .ldt file. For
 * each file, processOneFile reads the IES data, converts it, chooses the output directory and
 * name, and writes the result as UTF-8 text. Read and conversion errors are logged and abort the
 * build only when failOnError is set. Otherwise a failed conversion still reaches the write step
 * and produces a file containing NULL Eulumdat.
 */
package com.zenbenex.ant;

import com.zenbenex.data.EulumdatFactory;
import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.data.Ies;
import com.zenbenex.data.IesFactory;
import com.zenbenex.exceptions.ConversionException;
import com.zenbenex.exceptions.ParserException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;

public class Ies2EulumdatTask extends AbstractFoldTask {

    private static final char DOT = '.';
    /**
     * Passed to IesFactory during reading to suppress its processing messages and warnings.
     */
    private boolean silent = false;

    public Ies2EulumdatTask() {
        super();
    }

    /**
     * Skip processing messages and warnings.
     * 
     * @param silent
     *            indicating that messages and warnings should be suppressed
     */
    public final void setSilent(boolean silent) {
        this.silent = silent;
    }

    @Override
    public final void execute() {
        super.execute();

        for (Object fileset : filesets) {
            FileSet fs = (FileSet) fileset;
            if (null != fs) {
                DirectoryScanner ds = fs.getDirectoryScanner(getProject());
                String[] includedFiles = ds.getIncludedFiles();
                for (String includedFile : includedFiles) {
                    String filename = includedFile.replace('\\', '/');
                    String fullPath = fs.getDir(getProject()) + SLASH + filename;
                    processOneFile(fullPath);
                }
            }
        }
    }

    private void processOneFile(String fullPath) {
        IEulumdatRO eu = createEulumdatFromIES(fullPath);

        String outdir = createOutputDirectory(fullPath);
        // Takes everything after the last dot; for example, /data/lamp.ies gives ies. A path with
        // no dot yields the whole path, because lastIndexOf returns -1 and substring starts at 0.
        String extension = fullPath.substring(fullPath.lastIndexOf(DOT) + 1);
        String out = createOutputFilename(extension, outdir, fullPath);

        writeCreatedEulumdat(fullPath, eu, out);
    }

    private void writeCreatedEulumdat(String fullPath, IEulumdatRO eu, String out) {
        // FileOutputStream overwrites an existing file of the same name, and try-with-resources
        // closes both streams.
        try (FileOutputStream fos = new FileOutputStream(out);
                PrintWriter output = new PrintWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));) {

            output.print(null != eu ? eu.toString() : "NULL Eulumdat");
            log("Converted IES to : " + out, Project.MSG_INFO);
        } catch (IOException e) {
            log(COULD_NOT_OPEN + fullPath, Project.MSG_ERR);
            if (getFailOnError()) {
                throw new BuildException(COULD_NOT_OPEN + fullPath, e);
            }
        } catch (Exception e) {
            log(ERROR_ON + e.getMessage(), Project.MSG_ERR);
            if (getFailOnError()) {
                throw new BuildException(ERROR_ON + fullPath, e);
            }
        }
    }

    /**
     * Returns null when reading or conversion failed and failOnError is off, and the caller passes
     * that null on to the writer.
     */
    private IEulumdatRO createEulumdatFromIES(String fullPath) {
        IEulumdatRO eu = null;
        try {
            Ies ies = readIesFile(fullPath);
            eu = EulumdatFactory.eulumdatROFromIes(ies, true);
            log("Converted : " + fullPath, Project.MSG_DEBUG);

        } catch (IOException e) {
            log(COULD_NOT_OPEN + fullPath, Project.MSG_ERR);
            if (getFailOnError()) {
                throw new BuildException(COULD_NOT_OPEN + fullPath, e);
            }
        } catch (ParserException e) {
            log(e.getMessage(), Project.MSG_ERR);
            if (getFailOnError()) {
                throw new BuildException(ERROR_ON + fullPath, e);
            }
        } catch (ConversionException e) {
            log(ERROR_ON + e.getMessage(), Project.MSG_ERR);
            if (getFailOnError()) {
                throw new BuildException(ERROR_ON + fullPath, e);
            }
        }
        return eu;
    }

    private String createOutputDirectory(String fullPath) {
        String outdir = getOutputDirectory();
        // An empty value means no output directory was set or it could not be created, so the file
        // is written next to its source; for example, /data/lamp.ies gives /data.
        if (outdir.isEmpty()) {
            outdir = fullPath.substring(0, fullPath.lastIndexOf(SLASH_CHAR));
            log("Writing to : " + outdir, Project.MSG_VERBOSE);
        } else {
            if (createIfNotExists(outdir)) {
                log("Created : " + outdir, Project.MSG_VERBOSE);
            }
        }
        return outdir;
    }

    /**
     * Strips .extension from the source file name and appends .ldt; for example, outdir /out and
     * /data/lamp.ies give /out/lamp.ldt. String.replace removes every occurrence of the dotted
     * extension in the name, not only the trailing one.
     */
    private static String createOutputFilename(String extension, String outdir, String fullPath) {
        File f = new File(fullPath);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(outdir);
        stringBuilder.append(SLASH);
        stringBuilder.append(f.getName().replace(DOT + extension, ""));
        stringBuilder.append(".ldt");
        return stringBuilder.toString();
    }

    private Ies readIesFile(String fullPath) throws ParserException, IOException {
        // The silent flag is static state on IesFactory, so it is set just for this read and
        // switched back to false once the read returns.
        IesFactory.setSilent(silent);
        Ies ies = IesFactory.iesDataFromString(fullPath);
        IesFactory.setSilent(false);
        log("Read      : " + fullPath, Project.MSG_DEBUG);
        return ies;
    }

}

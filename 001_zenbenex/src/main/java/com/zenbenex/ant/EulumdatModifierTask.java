/*
 * Ant task that reads one EULUMDAT file, copies it, overrides the copy's product code and
 * optionally its product name, then writes it next to the source or into a chosen output path.
 * execute parses src, applies copyProductName and then copySuffix to the copy, builds the output
 * directory and file name, and prints the copy as UTF-8 text. Parse and I/O errors are logged and
 * rethrown as BuildException only when failOnError is set; otherwise execution carries on to the
 * write step.
 */
package com.zenbenex.ant;

import com.zenbenex.data.Eulumdat2;
import com.zenbenex.data.EulumdatFactory;
import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.exceptions.ParserException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

public class EulumdatModifierTask extends AbstractFoldTask {

    /**
     * Hides the inherited SLASH string with a char, which is used when joining the output
     * directory and the file name.
     */
    private static final char SLASH = '/';
    private static final String ERROR_ON = "Error on: ";
    private static final String COULD_NOT_OPEN = "Could not open : ";

    private String productCode;
    private String productName;
    private String suffix;

    /**
     * When null, the product code becomes the base of the output file name.
     */
    private String outputFilename = null;
    /**
     * Optional target directory; when null, the output goes into the source file's parent
     * directory.
     */
    private File outputPath;

    private File src = null;

    public EulumdatModifierTask() {
        super();
    }

    @Override
    public final void execute() throws BuildException {
        super.execute();

        String fullPath = src.getAbsolutePath();

        Eulumdat2 newEulumdat = null;

        try {
            IEulumdatRO eu = EulumdatFactory.eulumdatROFromFile(src);
            newEulumdat = EulumdatFactory.eulumdatCopy(eu);
            // A missing product code stops the task here, before any file is written. The check
            // comes after parsing, so a bad source still reports its parse error first.
            if (null == getProductCode()) {
                log("No product code set for:" + fullPath, Project.MSG_WARN);
                return;
            }
            newEulumdat.setProductCode(getProductCode());

            copyProductName(fullPath, newEulumdat);
            // Runs after copyProductName, so when both a name and a suffix are set, the suffix
            // version wins. It is built from the source's original name, not from the newly set
            // one.
            copySuffix(fullPath, eu, newEulumdat);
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
        }
        // Also reached after a swallowed IOException or ParserException. In that case newEulumdat
        // may be null and the written file contains the text NULL Eulumdat.
        String outdir = createOutputDirectory(fullPath);
        String out = createOutputFilename(outdir);
        checkOutputFilename(out);

        try (FileOutputStream fos = new FileOutputStream(out);
                PrintWriter output = new PrintWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));) {

            output.print(null != newEulumdat ? newEulumdat.toString() : "NULL Eulumdat");
            log("Converted EULUMDAT to : " + out, Project.MSG_INFO);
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

    private void copySuffix(String fullPath, IEulumdatRO eu, Eulumdat2 newEulumdat) {
        if (null == getSuffix()) {
            log("No suffix set for:" + fullPath, Project.MSG_DEBUG);
        } else {
            // For example, an original name of Downlight with suffix LED gives Downlight LED.
            newEulumdat.setProductName(eu.getProductName() + " " + getSuffix());
        }
    }

    private void copyProductName(String fullPath, Eulumdat2 newEulumdat) {
        if (null == getProductName()) {
            log("No name set for:" + fullPath, Project.MSG_DEBUG);
        } else {
            newEulumdat.setProductName(getProductName());
        }
    }

    /**
     * Only warns when the file exists; the FileOutputStream in execute then overwrites it.
     */
    private void checkOutputFilename(String out) {
        File f = new File(out);
        if (f.exists()) {
            log("New output file name:" + out + " already exists!", Project.MSG_WARN);
        }
        log("Created output file name:" + out, Project.MSG_DEBUG);
    }

    private String createOutputDirectory(String fullPath) {
        // createIfNotExists makes a configured path on demand. Its false result for an existing
        // directory just skips the log line.
        String outdir = null == getOutputPath() ? null : getOutputPath().getAbsolutePath();
        if (null == outdir) {
            outdir = new File(fullPath).getParent();
            log("Writing to : " + outdir, Project.MSG_VERBOSE);
        } else {
            if (createIfNotExists(outdir)) {
                log("Created : " + outdir, Project.MSG_VERBOSE);
            }
        }
        return outdir;
    }

    /**
     * Joins directory, name and the .gen.ldt extension. For example, outdir /tmp/out and product
     * code AB12 give /tmp/out/AB12.gen.ldt, and an explicit outputFilename takes the place of the
     * product code.
     */
    private String createOutputFilename(String outdir) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(outdir);
        stringBuilder.append(SLASH);
        if (null == getOutputFilename()) {
            stringBuilder.append(getProductCode());
        } else {
            stringBuilder.append(getOutputFilename());
        }
        stringBuilder.append(".gen.ldt");
        return stringBuilder.toString();
    }

    public final String getProductCode() {
        return productCode;
    }

    public final void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public final File getOutputPath() {
        return outputPath;
    }

    public final void setOutputPath(File outputPath) {
        this.outputPath = outputPath;
    }

    public final File getSrc() {
        return src;
    }

    public final void setSrc(File src) {
        this.src = src;
    }

    public final String getSuffix() {
        return suffix;
    }

    public final void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public final String getProductName() {
        return productName;
    }

    public final void setProductName(String productName) {
        this.productName = productName;
    }

    public final String getOutputFilename() {
        return outputFilename;
    }

    public final void setOutputFilename(String outputFilename) {
        this.outputFilename = outputFilename;
    }
}

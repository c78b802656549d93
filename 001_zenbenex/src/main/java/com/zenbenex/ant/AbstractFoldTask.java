/*
 * Base class for the fold tasks. It holds the fail-on-error flag, an output directory and the list
 * of nested file sets that subclasses walk in their own execute methods. Subclasses read the
 * protected message constants and the filesets list directly, and call createIfNotExists to make
 * target directories on demand.
 */
package com.zenbenex.ant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.MatchingTask;
import org.apache.tools.ant.types.FileSet;

public abstract class AbstractFoldTask extends MatchingTask {

    protected static final String SETTING_OUTPUT_PATH = "Setting output path : '";
    protected static final String CANNOT_CREATE_PATH = "Cannot create path : '";
    protected static final String COULD_NOT_OPEN = "Could not open : ";
    protected static final String SQUOTE = "'";
    protected static final String SLASH = "/";
    protected static final char SLASH_CHAR = '/';
    protected static final String ERROR_ON = "Error on: ";

    /**
     * Stays empty until setOutputDirectory succeeds, and callers treat an empty value as no output
     * directory configured.
     */
    private String outputDirectory = "";
    private Boolean failOnError = Boolean.FALSE;

    protected final List<FileSet> filesets = new ArrayList<FileSet>();

    public AbstractFoldTask() {
        super();
    }

    public final void setFailOnError(Boolean failOnError) {
        this.failOnError = failOnError;
    }

    public final Boolean getFailOnError() {
        return failOnError;
    }

    /**
     * Creates the directory when it is missing. If creation fails, the previous value is kept and
     * only an error is logged, so getOutputDirectory can still return the empty default.
     */
    public final void setOutputDirectory(String outputDirectory) {
        File path = new File(outputDirectory);
        if (!path.isDirectory()) {
            if (path.mkdirs()) {
                this.outputDirectory = outputDirectory;
                log("Setting output path : '" + outputDirectory + SQUOTE, Project.MSG_VERBOSE);
            } else {
                log("Cannot create path : '" + outputDirectory + SQUOTE, Project.MSG_ERR);
            }
        } else {
            this.outputDirectory = outputDirectory;
            log("Setting output path : '" + outputDirectory + SQUOTE, Project.MSG_VERBOSE);
        }
    }

    public final String getOutputDirectory() {
        return outputDirectory;
    }

    public final void addFileSet(FileSet files) {
        filesets.add(files);
    }

    /**
     * Returns true only when the directory was missing and mkdirs created it. An existing path and
     * a failed creation both give false, so callers use the result only to decide whether to log a
     * creation.
     */
    public static boolean createIfNotExists(String destination) {
        File f = new File(destination);
        if (!f.exists()) {
            return f.mkdirs();
        }
        return false;
    }

}

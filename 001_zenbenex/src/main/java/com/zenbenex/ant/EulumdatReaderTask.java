/*
 * Ant task that parses every file matched by its nested file sets as EULUMDAT and logs a
 * tab-separated summary of each at verbose level, producing no output files. It keeps its own
 * fail-on-error flag and file set list instead of extending the shared base class. Each failure is
 * logged per file. With failOnError set, the first failure aborts the build with a BuildException;
 * otherwise the loop moves on to the next file.
 */
package com.zenbenex.ant;

import com.zenbenex.data.EulumdatFactory;
import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.exceptions.ParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.MatchingTask;
import org.apache.tools.ant.types.FileSet;

public class EulumdatReaderTask extends MatchingTask {

    private static final String SLASH = "/";
    private static final String ERROR_ON = "Error on: ";
    private static final String COULD_NOT_OPEN = "Could not open : ";

    private Boolean myFailOnError = Boolean.FALSE;

    private final List<FileSet> filesets = new ArrayList<FileSet>();

    public EulumdatReaderTask() {
        super();
    }

    @Override
    public final void execute() throws BuildException {
        super.execute();
        // Null entries added through addFileSet are skipped.
        for (Object fileset : filesets) {
            FileSet fs = (FileSet) fileset;
            if (null != fs) {
                DirectoryScanner ds = fs.getDirectoryScanner(getProject());
                String[] includedFiles = ds.getIncludedFiles();
                for (String includedFile : includedFiles) {
                    // Turns Windows separators in the relative path into forward slashes, so the
                    // joined full path uses forward slashes throughout.
                    String filename = includedFile.replace('\\', '/');
                    String fullPath = fs.getDir(getProject()) + SLASH + filename;
                    try {
                        IEulumdatRO eu = EulumdatFactory.eulumdatROFromFilename(fullPath);
                        assert (null != eu);
                        log(toDescription(eu), Project.MSG_VERBOSE);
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
                    } catch (Exception e) {
                        log(ERROR_ON + e.getMessage(), Project.MSG_ERR);
                        if (getFailOnError()) {
                            throw new BuildException(ERROR_ON + fullPath, e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Produces brand, code, name and lamp set count separated by tab characters. For example,
     * brand B, code AB12, name Downlight and one lamp set give those four values joined by tabs.
     */
    private static String toDescription(IEulumdatRO eu) {
        StringBuilder sb = new StringBuilder();
        sb.append(eu.getProductBrand());
        sb.append('\t');
        sb.append(eu.getProductCode());
        sb.append('\t');
        sb.append(eu.getProductName());
        sb.append('\t');
        sb.append(eu.getNumberOfLampSets());
        return sb.toString();
    }

    public final void setFailOnError(Boolean failOnError) {
        myFailOnError = failOnError;
    }

    public final Boolean getFailOnError() {
        return myFailOnError;
    }

    public final void addFileSet(FileSet files) {
        filesets.add(files);
    }
}

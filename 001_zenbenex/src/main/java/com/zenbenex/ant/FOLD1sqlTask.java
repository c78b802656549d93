/*
 * Ant task that turns each EULUMDAT file matched by its file sets into SQL through one shared
 * FOLD1SqlTool configured from the task's attributes. execute builds the tool once, then for every
 * file stores the full path in the fullPath field and calls processOneFile. processOneFile parses
 * through the tool, runs preflight checks, forces rotational symmetry, optionally tidies, and then
 * lets the tool write the SQL. It reports success through lastFileCreated, which execute reads to
 * count processed files and to log an error when fewer files were processed than found.
 */
package com.zenbenex.ant;

import com.zenbenex.ant.internal.FOLD1SqlTool;
import com.zenbenex.ant.internal.LampNameConverter;
import com.zenbenex.ant.internal.LampNameConverterFromFile;
import com.zenbenex.ant.internal.NullConverter;
import com.zenbenex.data.EulumdatFactory;
import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.data.Symmetry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;

/**
 * Ant Task to generate SQL from EULUMDAT files.
 */
public class FOLD1sqlTask extends AbstractFoldTask {

    private static final String COLON_SEPARATOR = ": ";
    private static final String PLURAL_SUFFIX = "s";
    private static final String FILE_NOUN = " file";
    private static final String REFLECTANCES_ATTRIBUTE = "Reflectances attribute '";
    /**
     * Default for maxSpacing, passed to the tool unchanged unless setMaxSpacing overrides it.
     */
    private static final double DEFAULT_MAX_SPACING = 3.6;
    private boolean mergeNameAndLampToNumber = false;
    private boolean tidy = false;

    /**
     * Tidy the eulumdat file, this is mainly for duplicate C0 and C360 planes.
     * Can be useful for bad eulumdat files.
     * 
     * @return boolean to indicate is EULUMDATs have to be tidied.
     */
    public final boolean isTidy() {
        return tidy;
    }

    /**
     * Tidy the eulumdat file, this is mainly for duplicate C0 and C360 planes.
     * Can be useful for bad eulumdat files.
     * 
     * @param tidy
     *            boolean to set tidy flag.
     */
    public final void setTidy(boolean tidy) {
        this.tidy = tidy;
    }

    private LampNameConverter converter = null;
    /**
     * Null means the tool keeps its own default columns. Otherwise the list holds only the indices
     * that parsed and fell in 0 to 26.
     */
    private List<Integer> reflectances = null;
    private String brand = null;
    private int mounting = 0;
    private double maxSpacing = DEFAULT_MAX_SPACING;
    private boolean forceDelete = false;
    /**
     * Path of the file currently being processed. processOneFile, preflightEulumdat and
     * prepareTidyEulumdat all read it, so execute must set it before calling processOneFile.
     */
    private String fullPath;
    /**
     * True when the last processOneFile call produced SQL for its file.
     */
    private boolean lastFileCreated = false;
    private boolean skipComments = false;
    private boolean skipImage = false;

    public FOLD1sqlTask() {
        super();
        // Starts with failures logged instead of aborting the build.
        setFailOnError(Boolean.FALSE);
        setTaskName(this.getClass().getName());
        setTaskType("EulumdatTools");
    }

    @Override
    public final void execute() {
        int nrOfProcessedFiles = 0;
        int nrOfFoundFiles = 0;

        super.execute();

        // Falls back to a NullConverter so setupTool hands the tool a converter even when no lamp
        // name conversion file was set.
        if (converter == null) {
            log("Need to set lampname conversion file, using NullConverter", Project.MSG_WARN);
            converter = new NullConverter();
        }

        // used for each file.
        FOLD1SqlTool tool = setupTool();

        log("Reflectances set to " + tool.getColumns(), Project.MSG_VERBOSE);
        log("Called with " + filesets.size() + " filesets", Project.MSG_VERBOSE);

        // iterate the fileset(s).
        for (FileSet fs : filesets) {
            DirectoryScanner ds = fs.getDirectoryScanner(getProject());
            String[] includedFiles = ds.getIncludedFiles();

            // iterate the files.
            for (String includedFile : includedFiles) {
                nrOfFoundFiles++;
                String filename = includedFile.replace('\\', SLASH_CHAR);
                // fs.getDir gives the base directory, which is joined with the normalised relative
                // name; for example, base /data and a\b.ldt give /data/a/b.ldt.
                fullPath = fs.getDir(getProject()) + SLASH + filename;
                log("Generating SQL from : '" + fullPath + "' to '" + tool.buildOutputPathName(new File(fullPath))
                        + "'", Project.MSG_VERBOSE);
                processOneFile(tool);
                // A file is counted only when processOneFile produced SQL for it, not when preflight
                // rejected it or an error was logged and swallowed.
                if (lastFileCreated) {
                    nrOfProcessedFiles++;
                }
            }
        }
        if (nrOfFoundFiles != nrOfProcessedFiles) {
            // For example, 5 files found and 4 processed logs Processed only 4 files from 5 found.
            // With 1 processed, the noun stays singular.
            log("Processed only " + nrOfProcessedFiles + FILE_NOUN + (nrOfProcessedFiles != 1 ? PLURAL_SUFFIX : "")
                    + " from " + nrOfFoundFiles + " found.", Project.MSG_ERR);
        }
        log("Created " + nrOfProcessedFiles + FILE_NOUN + (nrOfProcessedFiles != 1 ? PLURAL_SUFFIX : "") + " in : '"
                + tool.getOutputPath() + SQUOTE);
    }

    /**
     * Process one eulumdat file, parses the file, applies several preflight checks,
     * and if wanted tidies up the eulumdat a bit.
     * 
     * @param t
     *            the tool, shared for all files.
     */
    public void processOneFile(FOLD1SqlTool t) {
        IEulumdatRO eu = null;
        // Reset first, so an early return from preflight or a caught exception leaves the file
        // uncounted.
        lastFileCreated = false;
        try {
            eu = t.alloc(fullPath);
            // preflightEulumdat returns true when it found errors, so true here means skip this
            // file.
            if (preflightEulumdat(eu)) {
                return;
            }
            eu = prepareTidyEulumdat(eu);
            t.process(eu, new File(fullPath));
            lastFileCreated = true;

        } catch (IOException e) {
            log("Could not open : " + fullPath, Project.MSG_ERR);
            if (getFailOnError()) {
                throw new BuildException("Could not open : " + fullPath, e);
            }
        } catch (Exception e) {
            log("Error : " + e.getMessage() + " in " + fullPath, Project.MSG_ERR);
            if (getFailOnError()) {
                throw new BuildException("Error on: " + fullPath, e);
            }
        }
    }

    /**
     * A file without symmetry is replaced by a rotationally symmetric copy and then tidied when
     * requested. Tidying is told whether all DFF values are zero and whether a C360 plane exists.
     * If either factory call throws IllegalArgumentException, the error is logged and the last
     * successfully produced EULUMDAT is returned, so processing goes on with it.
     */
    private IEulumdatRO prepareTidyEulumdat(IEulumdatRO eu) {
        IEulumdatRO current = eu;
        try {
            if (current.getIsym() == Symmetry.NONE) {
                log("Forcing " + current.getIsym().toString() + " to ROTATION with source = " + current.getItyp()
                        + " in file '" + fullPath + SQUOTE, Project.MSG_WARN);
                current = EulumdatFactory.eulumdatRORotSym(current);
            }
            if (isTidy()) {
                log("Tidied EULUMDAT on: " + fullPath, Project.MSG_INFO);
                current = EulumdatFactory.eulumdatROTidy(current, dffAllZero(current), current.hasCplane360());
            }
        } catch (IllegalArgumentException e) {
            log(eu.getFileName() + ": " + e.getMessage(), e, Project.MSG_ERR);
        }
        return current;
    }

    /**
     * Copies the task attributes into a new tool. Reflectances and brand are passed only when set,
     * so otherwise the tool keeps its own values.
     */
    private FOLD1SqlTool setupTool() {
        FOLD1SqlTool tool = new FOLD1SqlTool();
        tool.setOutputPath(getOutputDirectory());

        tool.setConverter(converter);

        if (null != reflectances) {
            tool.setColumns(reflectances);
        }
        if (null != brand) {
            tool.setBrand(brand);
        }

        tool.setMounting(mounting);
        tool.setMaxSpacing(maxSpacing);
        tool.setForceDelete(forceDelete);
        tool.setMergeNameAndLampToNumber(mergeNameAndLampToNumber);
        tool.setSkipComments(skipComments);
        tool.setSkipImage(skipImage);
        return tool;
    }

    public final void setMergeNameAndLampToNumber(boolean mergeNameAndLampToNumber) {
        this.mergeNameAndLampToNumber = mergeNameAndLampToNumber;
    }

    public final void setLampNameConversionFile(File lampConversionFileName) {
        log("Setting conversion file to : '" + lampConversionFileName.getAbsolutePath() + SQUOTE);
        converter = new LampNameConverterFromFile(lampConversionFileName);
        log(converter.toString(), Project.MSG_VERBOSE);
    }

    /**
     * Splits on semicolons and keeps each value in 0 to 26. For example, 1;5;30;x keeps 1 and 5,
     * logs 30 as out of range and logs x as not a number. A new list replaces any earlier setting,
     * and an attribute with no valid value leaves an empty list rather than null.
     */
    public final void setReflectances(String ref) {
        // parse reflectances from string.
        List<String> refs = Arrays.asList(ref.split(";"));
        reflectances = new ArrayList<Integer>();

        for (String item : refs) {
            try {
                Integer value = Integer.valueOf(item);
                if ((value >= 0) && (value < 27)) {
                    reflectances.add(value);
                } else {
                    log(REFLECTANCES_ATTRIBUTE + item + "' is not in range 0-26", Project.MSG_ERR);
                }
            } catch (NumberFormatException e) {
                log(REFLECTANCES_ATTRIBUTE + item + "' is not a number", Project.MSG_ERR);
            }
        }
    }

    public final void setBrand(String brand) {
        this.brand = brand;
    }

    public final void setMounting(int mounting) {
        this.mounting = mounting;
    }

    public final void setMaxSpacing(double maxSpacing) {
        this.maxSpacing = maxSpacing;
    }

    public final void setForceDelete(boolean forceDelete) {
        this.forceDelete = forceDelete;
    }

    /**
     * Returns true when the file must be skipped. Each of these counts as an error: a blank
     * product code (unless code and lamp are merged), zero power on lamp set 0, all-zero DFF
     * values and a duplicate C360 plane. The last two are checked only when tidy is off, because
     * prepareTidyEulumdat passes them to the tidy step. A zero projected area only triggers a
     * warning and does not reject the file.
     */
    public final boolean preflightEulumdat(IEulumdatRO eu) {
        int errors = 0;

        if (mergeNameAndLampToNumber) {
            log("Merging name '" + eu.getProductCode() + "' with lamptype as product ID in file '" + fullPath
                    + SQUOTE, Project.MSG_DEBUG);
        }

        // Make sure the product ID is not empty.
        if (!mergeNameAndLampToNumber && "".equals(eu.getProductCode().trim())) {
            log("No product ID given in file '" + fullPath + SQUOTE, Project.MSG_ERR);
            errors++;
        }

        if (eu.getLampSetRO(0).getPowerUsed() == 0.0) {
            log("Lamp power == 0.0 in file '" + fullPath + SQUOTE, Project.MSG_ERR);
            errors++;
        }
        if (eu.projectedArea(0.0, 0.0) == 0.0) {
            log("Projected Area == 0.0 in file '" + fullPath + SQUOTE, Project.MSG_WARN);
        }

        if (!isTidy() && dffAllZero(eu)) {
            log("All DFF values in in file '" + fullPath + "' are 0.0", Project.MSG_ERR);
            errors++;
        }
        if (!isTidy() && eu.hasCplane360()) {
            log("Duplicate C-plane at 0 and 360 in file '" + fullPath + "', remove 360", Project.MSG_ERR);
            errors++;
        }
        return errors > 0;
    }

    /**
     * Checks direct flux factor indices 0 to 9 and is true only when all ten are exactly 0.0.
     */
    private static boolean dffAllZero(IEulumdatRO eu) {
        int zeroes = 0;
        for (int i = 0; i < 10; i++) {
            if (eu.getDirectFluxFactor(i) == 0.0) {
                zeroes++;
            }
        }
        return (10 == zeroes);
    }

    /**
     * Skip comments.
     * 
     * @param skipComments
     *            boolean to indicate that comments should be skipped.
     */
    public void setSkipComments(boolean skipComments) {
        this.skipComments = skipComments;
    }

    /**
     * Skip images.
     * 
     * @param skipImage
     *            boolean to indicate that images should be skipped.
     */
    public void setSkipImage(boolean skipImage) {
        this.skipImage = skipImage;
    }
}

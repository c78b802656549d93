package com.zenbenex.data;

import com.zenbenex.data.parser.IParser;
import com.zenbenex.data.parser.ParserFactory;
import com.zenbenex.exceptions.ParserException;
import com.zenbenex.util.Constants;
import com.zenbenex.util.NumberOutput;

import java.io.BufferedReader;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Model class for data storage of an EULUMDAT representation.
 * From a given <code>BufferedReader</code> an object of class
 * <code>com.zenbenex.data.Eulumdat</code> is initialized with the help of a parser
 * obtained from <code>ParserFactory</code>.
 * </p>
 * <p>
 * The EULUMDAT data file is read in the following order (with line-numbers):
 * </p><div class="highlight"><pre class="codecolorer">
 * 1: (Company)
 * 2: (SourceType)
 * 3: (Symmetry)
 * 4: (nrC)
 * 5: (dC)
 * 6: (nGamma)
 * 7: (dGamma)
 * 8: (Measurement Report Number)
 * 9: (Luminaire Name)
 * 10: (Luminaire Number)
 * 11: (File Name)
 * 12: (Date/User)
 * 13: (Length/Diameter of Measurement Unit ( mm))
 * 14: (Width of Measurement Unit ( mm))
 * 15: (Height of Measurement Unit ( mm))
 * 16: (Length/Diameter of Luminous Area ( mm))
 * 17: (Width of Luminous Area ( mm))
 * 18: (Height of Luminous Area at C0-plane ( mm))
 * 19: (Height of Luminous Area at C90-plane ( mm))
 * 20: (Height of Luminous Area at C180-plane ( mm))
 * 21: (Height of Luminous Area at C270-plane ( mm))
 * 22: (Downward Flux Fraction ( %))
 * 23: (Light Output Ratio ( %))
 * 24: (Conversion Factor for Luminous Intensities)
 * 25: (Tilt of Luminaire during Measurement ( degrees))
 * 26: (Number (n) of Lamp Sets)
 * 27-(26+6*n): (Ln)(n * 6 lines for the lamp sets)
 * 26+6*n+1: (DFF 1 )
 * 26+6*n+2: (DFF 2 )
 * 26+6*n+3: (DFF 3 )
 * 26+6*n+4: (DFF 4 )
 * 26+6*n+5: (DFF 5 )
 * 26+6*n+6: (DFF 6 )
 * 26+6*n+7: (DFF 7 )
 * 26+6*n+8: (DFF 8 )
 * 26+6*n+9: (DFF 9 )
 * 26+6*n+10: (DFF 10 )
 * 26+6*n+10+1: (C-angles, gamma-angles and matrix-values, one per line)
 * </pre></div>
 */
public class Eulumdat {

    private static final String TRAILING_ZEROES_PATTERN = "\\.0*$";
    /**
     * #bit width used for hash-value-computation.
     */
    private static final int BITWIDTH = 32;
    /**
     * prime #31 for hash-calculation.
     */
    private static final int PRIME = 31;
    /**
     * Number of decimals for the output of DFF-values.
     */
    private static final int PRECISION_DFF = 6;
    /**
     * Number of decimals for the output of dimensions, LOR and angles.
     */
    private static final int PRECISION_LOR = 1;
    /**
     * Constants for mc1/mc2 calculation-helper.
     */
    private static final int MCCONSTANT4 = 4;
    /**
     * Constants for mc1/mc2 calculation-helper.
     */
    private static final int MCCONSTANT3 = 3;
    /**
     * Constant for need of 10 DFF-values.
     */
    public static final int NR_OF_DFF = 10;
    /**
     * Logger-object for the class "Eulumdat".
     */
    public static final Logger logger = Logger.getLogger(Eulumdat.class.getName());

    /**
     * Full path of the source, used to provide more exact messages on failure.
     */
    protected String fullpath = null;

    /**
     * Manufacturer's name.
     */
    protected String firma;

    /**
     * Source of lumen values.
     */
    protected Source source;

    /**
     * Symmetry figure of C-planes.
     */
    protected Symmetry symmetry;

    /**
     * Number of calculated/measured C-planes.
     */
    protected int mC;
    /**
     * Distance in degrees between C-planes.
     */
    protected double dC;

    /**
     * Number of calculated/measured gamma-values per C-plane.
     */
    protected int nGamma;
    /**
     * Distance in degrees between gamma values.
     */
    protected double dGamma;

    /**
     * Protocol / data base indicator.
     */
    protected String protocol;
    /**
     * Product name.
     */
    protected String productName;
    /**
     * Manufacturer's code / generator.
     */
    protected String productCode;

    /**
     * Name of file name itself, no path-data.
     */
    protected String fileName;
    /**
     * Date of measurement, user and/or last modification details.
     */
    protected String dateUser;
    /**
     * Length of measurement unit in mm.
     */
    protected double length;
    /**
     * Width of measurement unit in mm.
     */
    protected double width;
    /**
     * Height of measurement unit in mm.
     */
    protected double height;

    /**
     * Length of luminous area in mm.
     */
    private double luminousLength;

    /**
     * Width of luminous area in mm.
     */
    private double luminousWidth;

    /**
     * Height of luminous area in mm.
     */
    protected double luminousHeightC0;
    /**
     * Height of luminous area in mm.
     */
    protected double luminousHeightC90;
    /**
     * Height of luminous area in mm.
     */
    protected double luminousHeightC180;
    /**
     * Height of luminous area in mm.
     */
    protected double luminousHeightC270;

    /**
     * Part of the downward flux of total flux in %.
     */
    protected double downwardFluxPerc;

    /**
     * Light Output Ratio (LOR) in %.
     */
    protected double lor;
    /**
     * Conversion Factor for luminous intensities.
     */
    protected double opticalConversion;

    /**
     * Tilt of luminaire during measurement.
     */
    protected double meethoek;

    /**
     * Number of sets of lamps.
     */
    protected int nrOfLampSets;

    /**
     * List of all LampSets of a Eulumdat-object.
     */
    protected LampSet[] lampSets;

    /**
     * Values for Direct-flux-fractions (DFF) for specified angles in %.
     */
    protected double[] dff = new double[NR_OF_DFF];

    /**
     * Values for C-values of matrix of intensities.
     */
    protected double[] anglesC;

    /**
     * Values for gamma-values of matrix of intensities.
     */
    protected double[] anglesGamma;

    /**
     * Matrix of intensities of a EULUMDAT-sourced object.
     */
    protected double[] value;
    /**
     * Maximum number of lamp sets.
     */
    public static final int MAXLAMPSETS = 5;

    /**
     * Creates an empty object with room for the maximum number of lamp sets.
     */
    Eulumdat() {
        // The array has MAXLAMPSETS slots while nrOfLampSets stays 0. The array length is
        // therefore not the lamp count; nrOfLampSets is.
        lampSets = new LampSet[Eulumdat.MAXLAMPSETS];
    }

    /**
     * Constructor for reading in EULUMDAT.
     * 
     * @param in
     *            <code>BufferedReader</code> from datafile
     * @param fn
     *            full file name
     * @throws ParserException
     *             if parse-errors are occurring
     */
    public Eulumdat(BufferedReader in, String fn) throws ParserException {

        // A null name still gives parse errors a location label.
        fullpath = null == fn ? "in memory" : fn;
        readEulumdat(in);
    }

    /**
     * Copy constructor.
     * 
     * @param src
     *            the source Eulumdat to copy
     */
    public Eulumdat(Eulumdat src) {
        // all the value-types can be simply copied over

        this.firma = src.firma;
        this.source = src.source;
        this.symmetry = src.symmetry;
        this.mC = src.mC;
        this.dC = src.dC;
        this.nGamma = src.nGamma;
        this.dGamma = src.dGamma;
        this.protocol = src.protocol;
        this.productName = src.productName;
        this.productCode = src.productCode;
        this.fileName = src.fileName;
        this.dateUser = src.dateUser;
        this.length = src.length;
        this.width = src.width;
        this.height = src.height;
        this.luminousLength = src.getLuminousLength();
        this.luminousWidth = src.getLuminousWidth();
        this.luminousHeightC0 = src.luminousHeightC0;
        this.luminousHeightC180 = src.luminousHeightC180;
        this.luminousHeightC270 = src.luminousHeightC270;
        this.luminousHeightC90 = src.luminousHeightC90;
        this.downwardFluxPerc = src.downwardFluxPerc;
        this.lor = src.lor;
        this.opticalConversion = src.opticalConversion;
        this.meethoek = src.meethoek;
        this.nrOfLampSets = src.nrOfLampSets;

        // The array is sized exactly to the count, so the first addLamp on a copy grows it.
        this.lampSets = new LampSet[this.nrOfLampSets];

        for (int i = 0; i < this.nrOfLampSets; i++) {
            // Each lamp set goes through LampSet's copy constructor, and the arrays below are
            // cloned, so later edits to these arrays or slots do not reach src. fullpath is not
            // copied and stays null.
            this.lampSets[i] = new LampSet(src.lampSets[i]);
        }

        this.dff = src.dff.clone();
        this.anglesC = src.anglesC.clone();
        this.anglesGamma = src.anglesGamma.clone();
        this.value = src.value.clone();

    }

    /**
     * Copy constructor with an additional switch if symmetry should be forced.
     * 
     * @param src
     *            the source Eulumdat to copy
     * @param forcesymmetry
     *            <code>true</code> if the symmetry of the target should be forced to
     *            Symmetry.ROTATION by averaging the lumen values over all C-planes
     */
    public Eulumdat(Eulumdat src, boolean forcesymmetry) {

        // will return a real clone
        this(src);

        // A source that is already ROTATION is copied unchanged.
        if (forcesymmetry && (this.symmetry != Symmetry.ROTATION)) {
            double[] newvalue = new double[this.nGamma];
            for (int gammaplane = 0; gammaplane < this.nGamma; gammaplane++) {
                // Averages are taken from src before this object's matrix is replaced.
                newvalue[gammaplane] = src.getAverageValueForGamma(gammaplane);
            }
            // With mC 1 and ROTATION, valuesSize() becomes nGamma, which matches newvalue. anglesC
            // keeps its old length, but toString() writes only mC entries of it.
            this.mC = 1;
            this.symmetry = Symmetry.getSymmetry(1);
            this.value = newvalue;
        }

    }

    /**
     * Helper method to compute hashcode for a given array of <code>Object</code>s.
     * 
     * @param array
     *            the array (of <code>Object</code> to be processed
     * @return the hashcode-value for the <code>Object</code>s in the array
     */
    private static int hashCode(Object[] array) {
        if (array == null) {
            return 0;
        }
        int result = 1;
        for (Object element : array) {
            // Same accumulation as Arrays.hashCode: start at 1, multiply by 31 per element, null
            // elements add 0. A null array hashes to 0.
            result = PRIME * result + ((element == null) ? 0 : element.hashCode());
        }
        return result;
    }

    /**
     * Helper method to compute hashcode for a given array of <code>double</code>s.
     * 
     * @param array
     *            the array (of <code>double</code> to be processed
     * @return the hashcode-value for the <code>double</code>s in the array
     */
    private static int hashCode(double[] array) {
        if (array == null) {
            return 0;
        }
        int result = 1;
        for (double element : array) {
            long temp = Double.doubleToLongBits(element);
            // Folds the 64 bits of the double into 32 by XOR-ing the high and low halves.
            result = PRIME * result + (int) (temp ^ (temp >>> Eulumdat.BITWIDTH));
        }
        return result;
    }

    /**
     * Help method to compute the minimum index for mc1 based on symmetry.
     * 
     * @return the minimum index for mc1 based on symmetry.
     */
    protected final int mc1() {
        // Returns the 1-based index of the first stored C-plane; mc2() gives the last, both
        // inclusive. For C90-C270 with mC 24 the stored planes start at 3 * 24 / 4 + 1 = 19. An
        // unknown symmetry code gives 0.
        switch (this.symmetry.getSymmetry()) {
        case 0:
            return 1;
        case 1:
            return 1;
        case 2:
            return 1;
        case 3:
            return MCCONSTANT3 * this.mC / MCCONSTANT4 + 1;
        case 4:
            return 1;
        default:
            return 0;
        }
    }

    /**
     * Help method to compute the maximum index for mc2 based on symmetry.
     *
     * @return the maximum index for mc2 based on symmetry.
     */
    protected final int mc2() {
        // Last stored plane, 1-based and inclusive. With mC 24: NONE 24, ROTATION 1, C0-C180 13,
        // C90-C270 19 + 12 = 31, QUAD 7. For C90-C270 this depends on mc1(), and its range 19..31
        // runs past mC.
        switch (this.symmetry.getSymmetry()) {
        case 0:
            return mC;
        case 1:
            return 1;
        case 2:
            return mC / 2 + 1;
        case 3:
            return mc1() + mC / 2;
        case 4:
            return mC / MCCONSTANT4 + 1;
        default:
            return 0;
        }
    }

    /**
     * Helper method to do the work of "reading".
     * 
     * @param in
     *            the <code>BufferedReader</code> to use
     * @throws ParserException
     *             if something goes wrong while parsing
     */
    private void readEulumdat(BufferedReader in) throws ParserException {
        int j;
        IParser parser = ParserFactory.getParserInstance(in, this.fullpath);
        boolean strict = parser.isStrict();

        // Strings repeated across many loaded files share one instance.
        this.firma = parser.expectString().intern();
        this.source = Source.getSource(parser.expectInteger());
        this.symmetry = Symmetry.getSymmetry(parser.expectInteger());
        this.mC = parser.expectInteger();
        // A single C-plane only fits ROTATION. Strict mode rejects the file; lenient mode rewrites
        // the symmetry, which changes mc1()/mc2() and therefore how many matrix values are read
        // below.
        if (this.mC == 1 && this.symmetry != Symmetry.ROTATION) {
            if (strict) {
                throw new ParserException("Symmetry is not ROTATION, but only one C-plane provided", null,
                        this.fullpath, 4);
            }
            this.symmetry = Symmetry.ROTATION;
        }
        this.dC = parser.expectDouble();
        this.nGamma = parser.expectInteger();
        this.dGamma = parser.expectDouble();
        // Negative counts are rejected even in lenient mode, because they would size arrays. The
        // reported line is 4 (nrC) or 6 (nGamma).
        if (this.mC < 0 || this.nGamma < 0) {
            throw new ParserException("Negative number of C-planes (" + this.mC + ") or gamma angles ("
                    + this.nGamma + ")", null, this.fullpath, this.mC < 0 ? 4 : 6);
        }
        this.protocol = parser.expectString();
        this.productName = parser.expectString().intern();
        this.productCode = parser.expectString().intern();
        this.fileName = parser.expectString().intern();
        this.dateUser = parser.expectString();
        this.length = parser.expectDouble();
        this.width = parser.expectDouble();
        this.height = parser.expectDouble();
        this.luminousLength = parser.expectDouble();
        this.luminousWidth = parser.expectDouble();
        this.luminousHeightC0 = parser.expectDouble();
        this.luminousHeightC90 = parser.expectDouble();
        this.luminousHeightC180 = parser.expectDouble();
        this.luminousHeightC270 = parser.expectDouble();
        this.downwardFluxPerc = parser.expectDouble();
        this.lor = parser.expectDouble();
        this.opticalConversion = parser.expectDouble();
        this.meethoek = parser.expectDouble();
        this.nrOfLampSets = parser.expectInteger();
        // Strict mode accepts only 1 to MAXLAMPSETS lamp sets. Lenient mode accepts any count and
        // clamps negatives to 0 below.
        if (strict && this.nrOfLampSets == 0) {
            throw new ParserException("Number of lamp sets is 0, file should have at least one lamp set defined",
                    null, this.fullpath, 26);
        }
        if (strict && this.nrOfLampSets > Eulumdat.MAXLAMPSETS) {
            throw new ParserException("Number of lamp sets exceeds maximum (" + Eulumdat.MAXLAMPSETS + ") : "
                    + this.nrOfLampSets,
                    null, this.fullpath, 26);
        }
        if (strict && this.nrOfLampSets <= 0) {
            throw new ParserException("Number of lamp sets less than one : " + this.nrOfLampSets, null, this.fullpath,
                    26);
        }
        // leniently ensure not to allocate possibly wrong (negative!!) number of LampSets.
        this.nrOfLampSets = this.nrOfLampSets < 0 ? 0 : this.nrOfLampSets;
        this.lampSets = new LampSet[this.nrOfLampSets];
        for (j = 0; j < this.nrOfLampSets; j++) {
            this.lampSets[j] = LampSet.readLamp(parser);
        }
        // Upper bound on the stored C-planes for every symmetry, so the long sum below bounds
        // everything later computed in int. With mC 0 a ROTATION file still stores one plane,
        // hence at least 1. Example: mC 24, nGamma 19 gives planes * nGamma = 456, while C0-C180
        // actually stores 13 * 19 = 247.
        long planes = Math.max(this.mC, 1);
        long totalLines = 26L + 6L * this.nrOfLampSets + Eulumdat.NR_OF_DFF + this.mC + this.nGamma
                + planes * this.nGamma;
        // The 3 * mC check covers the int product in mc1() for C90-C270. The line total covers
        // valuesSize() and expectedLines, which are summed in int once this guard passes.
        if ((long) MCCONSTANT3 * this.mC > Integer.MAX_VALUE || totalLines > Integer.MAX_VALUE) {
            throw new ParserException("Number of C-planes (" + this.mC + ") and gamma angles (" + this.nGamma
                    + ") exceed the supported size", null, this.fullpath, 4);
        }
        // total number of lines the file is expected to have
        int expectedValues = valuesSize();
        int expectedLines = 26 + 6 * this.nrOfLampSets + Eulumdat.NR_OF_DFF + this.mC + this.nGamma
                + expectedValues;
        // The fields must be read in this order, because it follows the line order of the file
        // layout given above.
        for (j = 0; j < Eulumdat.NR_OF_DFF; j++) {
            this.dff[j] = parser.expectDouble(expectedLines);
        }
        this.anglesC = readDoubles(parser, this.mC, expectedLines);
        this.anglesGamma = readDoubles(parser, this.nGamma, expectedLines);
        this.value = readDoubles(parser, expectedValues, expectedLines);
        // Any lines left after the matrix count as superfluous.
        int superfluous = parser.expectEOF(expectedLines);
        // check if superfluous lines might indicate extra C planes
        if (superfluous > 0) {
            // A single surplus line is reported as trailing white space rather than as missing
            // planes.
            if (superfluous == 1) {
                throw new ParserException("One extra line at the end of file, delete trailing white space", null,
                        this.fileName, parser.getLineno());
            }
            // Integer division, so leftover lines that do not fill a whole plane are dropped from
            // this estimate.
            int extraCplanes = superfluous / this.nGamma;
            // Checks whether the surplus, read as whole planes, matches the plane count of another
            // symmetry, and logs that hint. Example: QUAD with mC 24 and nGamma 19 expects 7
            // planes; 114 extra lines give 6 more, and 13 = 24 / 2 + 1 points to C0-C180.
            if (extraCplanes + expectedCplanes() == mC) {
                if (logger.isLoggable(Level.INFO)) {
                    logger.info(this.fullpath + " probably has Symmetry.NONE, " + extraCplanes
                            + " extra C planes found.");
                }
            }
            else if (extraCplanes + expectedCplanes() == mC / 2 + 1) {
                if (logger.isLoggable(Level.INFO)) {
                    logger.info(this.fullpath + " probably has Symmetry.C0_180 or Symmmetry C90_270, " + extraCplanes
                            + " extra C planes found.");
                }
            }
            else if (extraCplanes + expectedCplanes() == mC / Eulumdat.MCCONSTANT4 + 1) {
                if (logger.isLoggable(Level.INFO)) {
                    logger.info(this.fullpath + " probably has Symmetry.QUAD, " + extraCplanes + " extra C planes found.");
                }
            }
            // The hint above is only logged. Every symmetry code 0 to 4 still rejects a surplus of
            // two or more lines; only an unknown code falls through and keeps the data read.
            switch (this.symmetry.getSymmetry()) {
            case 0:
                throw new ParserException("Symmetry.NONE and " + superfluous + " extra lines" + " or " + extraCplanes
                        + " extra C-planes found", null, this.fileName, parser.getLineno());
            case 1:
                throw new ParserException("Symmetry.ROTATION and " + superfluous + " extra lines or "
                        + extraCplanes
                        + " extra C-planes found", null, this.fileName, parser.getLineno());
            case 2:
                throw new ParserException("Symmetry.C_0_180 and " + superfluous + " extra lines or "
                        + extraCplanes
                        + " extra C-planes found", null, this.fileName, parser.getLineno());
            case 3:
                throw new ParserException("Symmetry.C_90_270 and " + superfluous + " extra lines or " + extraCplanes
                        + " extra C-planes found", null, this.fileName, parser.getLineno());
            case 4:
                throw new ParserException("Symmetry.QUAD and " + superfluous + " extra lines or " + extraCplanes
                        + " extra C-planes found", null, this.fileName, parser.getLineno());
            default:
                break;
            }
        }
    }

    /**
     * Helper method to read a number of double values, growing the array as values arrive.
     *
     * @param parser
     *            the parser to read from
     * @param count
     *            number of values to read
     * @param expectedLines
     *            total number of lines the file is expected to have
     * @return array of exactly <code>count</code> values
     * @throws ParserException
     *             if something goes wrong while parsing
     */
    private static double[] readDoubles(IParser parser, int count, int expectedLines) throws ParserException {
        // Starts with at most 1024 slots, so a header announcing a huge count does not allocate it
        // all before values actually arrive. A count of 0 returns an empty array.
        double[] result = new double[Math.min(count, 1024)];
        for (int j = 0; j < count; j++) {
            if (j == result.length) {
                // Doubling is done in long and capped at count, so the final array has exactly
                // count entries. Example: count 3000 grows 1024 to 2048 to 3000.
                result = Arrays.copyOf(result, (int) Math.min(count, 2L * result.length));
            }
            result[j] = parser.expectDouble(expectedLines);
        }
        return result;
    }

    /**
     * Helper method to calculate number of matrix-values.
     * 
     * @return number of matrix-values
     */
    public final int valuesSize() {
        // Size of the flat intensity matrix, planes times gamma angles. Example: C0-C180 with mC
        // 24 and nGamma 19 gives 13 * 19 = 247.
        return expectedCplanes() * this.nGamma;
    }

    /**
     * Helper method to calculate number of c-planes expected.
     * 
     * @return number of c-planes expected
     */
    private int expectedCplanes() {
        // Count of stored C-planes. With mC 24: NONE 24, ROTATION 1, C0-C180 13, C90-C270 13, QUAD
        // 7, unknown code 1.
        return mc2() - mc1() + 1;
    }

    /**
     * Helper method to calculate the average lumen value for a given gamma-plane over all
     * C-planes. Has to take symmetry into account.
     * 
     * @param gammaplane
     *            the number of the gammaplane to calculate the average value for, 0-based.
     * @return the average value for the <code>gammaplane</code>
     */
    public final double getAverageValueForGamma(int gammaplane) {
        double val = 0.0;
        int limit = expectedCplanes();

        if (Symmetry.ROTATION == this.symmetry) {
            // Only one plane is stored, so the gamma index is the matrix index.
            return this.value[gammaplane];
        }
        else if (Symmetry.NONE == this.symmetry) {
            for (int cplane = 0; cplane < limit; cplane++) {
                // The matrix is stored plane-major, so index = cplane * nGamma + gammaplane. NONE
                // is a plain mean over all mC planes.
                val += this.value[cplane * this.nGamma + gammaplane];
            }
            return val / limit;
        }
        else {
            for (int cplane = 0; cplane < limit; cplane++) {
                val += this.value[cplane * this.nGamma + gammaplane];
            }
            // inner planes are mirrored, so they count twice; the border planes once
            for (int cplane = 1; cplane < limit - 1; cplane++) {
                val += this.value[cplane * this.nGamma + gammaplane];
            }
            return val / (2 * (limit - 1));
        }
    }

    /**
     * Adds a new <code>LampSet</code>-object based on smallish parameter-set.
     * 
     * @param qty
     *            quantity.
     * @param type
     *            type
     * @param lumen
     *            lumen-value in [lm]
     * @param colorTemp
     *            string representing value of color temperature in [K]
     * @param colorRendering
     *            string representing value of color-rendering
     * @param powerConsumed
     *            power consumed in [W].
     * @return the new size of the EULUMDAT lampsets.
     */
    public final int addLamp(int qty, String type, double lumen, String colorTemp,
            String colorRendering, double powerConsumed) {

        LampSet lamp = new LampSet(qty, type, lumen, colorTemp, colorRendering, powerConsumed);
        return addLamp(lamp);
    }

    /**
     * Add a new <code>LampSet</code>-object as added argument.
     *
     * @param lamp
     *            lamp set to add
     * @return the new size of the EULUMDAT lampsets.
     */
    public final int addLamp(ILampSetRO lamp) {
        // Grows only when full, to the count plus 2. Example: 2 sets in a 2-slot array become a
        // 4-slot array.
        if (this.lampSets.length < this.nrOfLampSets + 1) {
            LampSet[] newSet = new LampSet[this.nrOfLampSets + 2];
            System.arraycopy(this.lampSets, 0, newSet, 0, this.lampSets.length);
            this.lampSets = newSet;
        }
        this.lampSets[this.nrOfLampSets] = new LampSet(lamp);
        this.nrOfLampSets++;
        return this.nrOfLampSets;
    }

    /**
     * Add a new <code>LampSet</code>-object as added argument right at a given position.
     *
     * @param lamp
     *            lamp set to add
     * @param index
     *            position at which the lamp set is inserted
     * @return the new size of the EULUMDAT lampsets.
     */
    public final int addLamp(ILampSetRO lamp, int index) {
        if (this.lampSets.length < this.nrOfLampSets + 1) {
            LampSet[] newSet = new LampSet[this.nrOfLampSets + 2];
            System.arraycopy(this.lampSets, 0, newSet, 0, this.lampSets.length);
            this.lampSets = newSet;

        }
        // Shifts entries index..count-1 up by one slot. index must lie between 0 and nrOfLampSets,
        // or arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(this.lampSets, index, this.lampSets, index + 1, this.nrOfLampSets
                - index);
        this.lampSets[index] = new LampSet(lamp);
        this.nrOfLampSets++;
        return this.nrOfLampSets;
    }

    /**
     * Removes a <code>LampSet</code>.
     * 
     * @param index
     *            index of lamp to be removed
     * @return the new size of the EULUMDAT lampsets.
     */
    public final int removeLamp(int index) {
        // An index at or past the count is ignored and the count is returned unchanged. A negative
        // index throws at the next line.
        if (index >= this.nrOfLampSets) {
            return this.nrOfLampSets;
        }
        this.lampSets[index] = null;
        // Shifts later sets down and clears each vacated slot, so no reference stays beyond the
        // new count.
        for (int i = index; i < this.nrOfLampSets - 1; i++) {
            this.lampSets[i] = this.lampSets[i + 1];
            this.lampSets[i + 1] = null;
        }
        this.nrOfLampSets--;
        return this.nrOfLampSets;

    }

    /**
     * Overridden basic <code>Object</code>-method.
     * 
     * @return the current state of the eulumdat file in EULUMDAT text format.
     */
    @Override
    public final String toString() {
        StringBuffer s = new StringBuffer();

        s.append(this.firma).append(Constants.NEWLINE);
        s.append(this.source.getType()).append(Constants.NEWLINE);
        s.append(this.symmetry.getSymmetry()).append(Constants.NEWLINE);
        s.append(this.mC).append(Constants.NEWLINE);
        s.append(this.dC).append(Constants.NEWLINE);
        s.append(this.nGamma).append(Constants.NEWLINE);
        s.append(this.dGamma).append(Constants.NEWLINE);
        s.append(this.protocol).append(Constants.NEWLINE);
        s.append(this.productName).append(Constants.NEWLINE);
        s.append(this.productCode).append(Constants.NEWLINE);
        s.append(this.fileName).append(Constants.NEWLINE);
        s.append(this.dateUser).append(Constants.NEWLINE);
        // Dimensions, LOR and angles are printed with 1 decimal, and a fraction made only of zeros
        // is removed, so "12.0" becomes "12".
        s.append(NumberOutput.digits(this.length, PRECISION_LOR).replaceAll(Eulumdat.TRAILING_ZEROES_PATTERN, "")).append(Constants.NEWLINE);
        s.append(NumberOutput.digits(this.width, PRECISION_LOR).replaceAll(Eulumdat.TRAILING_ZEROES_PATTERN, "")).append(Constants.NEWLINE);
        s.append(NumberOutput.digits(this.height, PRECISION_LOR).replaceAll(Eulumdat.TRAILING_ZEROES_PATTERN, "")).append(Constants.NEWLINE);
        s.append(NumberOutput.digits(this.getLuminousLength(), PRECISION_LOR).replaceAll(Eulumdat.TRAILING_ZEROES_PATTERN,
                "")).append(Constants.NEWLINE);
        s.append(NumberOutput.digits(this.getLuminousWidth(), PRECISION_LOR).replaceAll(Eulumdat.TRAILING_ZEROES_PATTERN,
                "")).append(Constants.NEWLINE);
        s.append(NumberOutput.digits(this.luminousHeightC0, PRECISION_LOR).replaceAll(Eulumdat.TRAILING_ZEROES_PATTERN,
                "")).append(Constants.NEWLINE);
        s.append(NumberOutput.digits(this.luminousHeightC90, PRECISION_LOR).replaceAll(Eulumdat.TRAILING_ZEROES_PATTERN,
                "")).append(Constants.NEWLINE);
        s.append(NumberOutput.digits(this.luminousHeightC180, PRECISION_LOR).replaceAll(Eulumdat.TRAILING_ZEROES_PATTERN,
                "")).append(Constants.NEWLINE);
        s.append(NumberOutput.digits(this.luminousHeightC270, PRECISION_LOR).replaceAll(Eulumdat.TRAILING_ZEROES_PATTERN,
                "")).append(Constants.NEWLINE);
        s.append(this.downwardFluxPerc).append(Constants.NEWLINE);
        s.append(NumberOutput.digits(this.lor, PRECISION_LOR).replaceAll(Eulumdat.TRAILING_ZEROES_PATTERN, "")).append(Constants.NEWLINE);
        s.append(this.opticalConversion).append(Constants.NEWLINE);
        s.append(this.meethoek).append(Constants.NEWLINE);
        s.append(this.nrOfLampSets).append(Constants.NEWLINE);

        int j;
        // Only the first nrOfLampSets slots are printed, whatever the array length.
        for (j = 0; j < this.nrOfLampSets; j++) {
            s.append(this.lampSets[j].toString());
        }
        for (j = 0; j < Eulumdat.NR_OF_DFF; j++) {
            // DFF values keep up to 6 decimals.
            s.append(NumberOutput.digits(this.dff[j], PRECISION_DFF).replaceAll(Eulumdat.TRAILING_ZEROES_PATTERN, "")).append(Constants.NEWLINE);
        }
        for (j = 0; j < this.mC; j++) {
            s.append(NumberOutput.digits(this.anglesC[j], PRECISION_LOR).replaceAll(Eulumdat.TRAILING_ZEROES_PATTERN,
                    "")).append(Constants.NEWLINE);
        }
        for (j = 0; j < this.nGamma; j++) {
            s.append(NumberOutput.digits(this.anglesGamma[j], PRECISION_LOR).replaceAll(Eulumdat.TRAILING_ZEROES_PATTERN,
                    "")).append(Constants.NEWLINE);
        }
        int endk = valuesSize();
        // Checked only when assertions are enabled; the loop below indexes value up to
        // valuesSize().
        assert endk == this.value.length : "Calculated values[" + endk + " ]" + ", expected size " + this.value.length;
        for (j = 0; j < endk; j++) {
            s.append(NumberOutput.digits(this.value[j], 4).replaceAll("\\.?0*$", "")).append(
                    Constants.NEWLINE);
        }
        return s.toString();
    }

    /**
     * Overridden <code>Object</code>-method for hashing-usages.
     * 
     * @return the hash-code for a EULUMDAT file.
     */
    @Override
    public int hashCode() {
        final int prime = Eulumdat.PRIME;
        int result = 1;

        long temp;
        temp = Double.doubleToLongBits(this.dC);
        result = prime * result + (int) (temp ^ (temp >>> Eulumdat.BITWIDTH));
        temp = Double.doubleToLongBits(this.dGamma);
        result = prime * result + (int) (temp ^ (temp >>> Eulumdat.BITWIDTH));
        result = prime * result + ((this.symmetry == null) ? 0 : this.symmetry.hashCode());
        result = prime * result + ((this.source == null) ? 0 : this.source.hashCode());
        result = prime * result + this.mC;
        result = prime * result + this.nGamma;
        result = prime * result + ((this.productName == null) ? 0 : this.productName.hashCode());
        result = prime * result + ((this.productCode == null) ? 0 : this.productCode.hashCode());
        temp = Double.doubleToLongBits(this.lor);
        result = prime * result + (int) (temp ^ (temp >>> Eulumdat.BITWIDTH));
        result = prime * result + ((this.fileName == null) ? 0 : this.fileName.hashCode());
        result = prime * result + ((this.dateUser == null) ? 0 : this.dateUser.hashCode());
        result = prime * result + Eulumdat.hashCode(this.dff);
        temp = Double.doubleToLongBits(this.downwardFluxPerc);
        result = prime * result + (int) (temp ^ (temp >>> Eulumdat.BITWIDTH));
        result = prime * result + ((this.firma == null) ? 0 : this.firma.hashCode());
        temp = Double.doubleToLongBits(this.height);
        result = prime * result + (int) (temp ^ (temp >>> Eulumdat.BITWIDTH));
        result = prime * result + Eulumdat.hashCode(this.anglesC);
        result = prime * result + Eulumdat.hashCode(this.anglesGamma);
        result = prime * result + this.nrOfLampSets;
        result = prime * result + Eulumdat.hashCode(this.lampSets);
        temp = Double.doubleToLongBits(this.length);
        result = prime * result + (int) (temp ^ (temp >>> Eulumdat.BITWIDTH));
        temp = Double.doubleToLongBits(getLuminousWidth());
        result = prime * result + (int) (temp ^ (temp >>> Eulumdat.BITWIDTH));
        temp = Double.doubleToLongBits(this.luminousHeightC0);
        result = prime * result + (int) (temp ^ (temp >>> Eulumdat.BITWIDTH));
        temp = Double.doubleToLongBits(this.luminousHeightC180);
        result = prime * result + (int) (temp ^ (temp >>> Eulumdat.BITWIDTH));
        temp = Double.doubleToLongBits(this.luminousHeightC270);
        result = prime * result + (int) (temp ^ (temp >>> Eulumdat.BITWIDTH));
        temp = Double.doubleToLongBits(this.luminousHeightC90);
        result = prime * result + (int) (temp ^ (temp >>> Eulumdat.BITWIDTH));
        temp = Double.doubleToLongBits(getLuminousLength());
        result = prime * result + (int) (temp ^ (temp >>> Eulumdat.BITWIDTH));
        temp = Double.doubleToLongBits(this.meethoek);
        result = prime * result + (int) (temp ^ (temp >>> Eulumdat.BITWIDTH));
        temp = Double.doubleToLongBits(this.opticalConversion);
        result = prime * result + (int) (temp ^ (temp >>> Eulumdat.BITWIDTH));
        result = prime * result + ((this.protocol == null) ? 0 : this.protocol.hashCode());
        result = prime * result + Eulumdat.hashCode(this.value);
        temp = Double.doubleToLongBits(this.width);
        result = prime * result + (int) (temp ^ (temp >>> Eulumdat.BITWIDTH));
        return result;
    }

    /**
     * Two <code>Eulumdat</code> objects are equal if their EULUMDAT text representations
     * (see {@link #toString()}) are equal.
     * 
     * @param other
     *            the other object to compare for equality
     * @return <code>true</code> if other has same data as this object
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object other) {

        if (this == other) {
            return true;
        }
        if (!(other instanceof Eulumdat)) {
            return false;
        }
        // Equality compares the printed form. Fields that are not printed, such as fullpath, slots
        // beyond the counts, and digits past the print precision, do not affect it.
        return this.toString().equals(other.toString());
    }

    /**
     * Sets the length of the luminous area.
     * 
     * @param lumLength
     *            the length of luminous area in mm
     */
    public final void setLuminousLength(double lumLength) {
        this.luminousLength = lumLength;
    }

    /**
     * Returns the length of the luminous area.
     * 
     * @return the length of luminous area in mm
     */
    public final double getLuminousLength() {
        return this.luminousLength;
    }

    /**
     * Sets the width of the luminous area.
     * 
     * @param lumWidth
     *            the width of luminous area in mm
     */
    public final void setLuminousWidth(double lumWidth) {
        this.luminousWidth = lumWidth;
    }

    /**
     * Returns the width of the luminous area.
     * 
     * @return the width of luminous area in mm
     */
    public final double getLuminousWidth() {
        return this.luminousWidth;
    }
}

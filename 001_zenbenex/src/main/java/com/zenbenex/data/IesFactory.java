package com.zenbenex.data;

import static com.zenbenex.data.IesLabelConstants.*;

import com.zenbenex.data.parser.IesParser;
import com.zenbenex.exceptions.ParserException;
import com.zenbenex.util.EncodingUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.logging.Logger;

/**
 * Factory class to create an IesData object based on an IES file.
 * <p>
 * Use the {@link #iesDataFromReader(Reader, String)} and similar helper methods
 * to create an IesData object.
 * <p>
 * These methods handle the parsing, see {@link IesParser}.
 * @see IesData
 * @see IesParser
 *
 */
public final class IesFactory {
    // placeholder written when no lamp set is present.
    private static final String UNDEFINED = "UNDEFINED";
    public static final String ERROR_MSG_HOR_ANGLES_MUST_BE_POSITIVE = "Number of horizontal angles must be > 0";
    public static final String ERROR_MSG_VERT_ANGLES_MUST_BE_POSITIVE = "Number of vertical angles must be > 0";
    public static final String ERROR_MSG_ZERO_LAMP_COUNT = "Field \"Number of lamps\" is 0, it should be positive (or \"Lumens per lamp\" should be -1 to signal absolute photometry)";
    public static final String ERROR_MSG_ZERO_LAMP_LUMEN = "Field \"Lumens per lamp\" is 0.0, it should be positive (or -1 to signal absolute photometry)";

    /**
     * Closes a label: afterFirst takes the value after its first occurrence, and a wildcard key
     * runs through it.
     */
    public static final String END_DELIM = "]";

    public static final String ERROR_PARSING_IES ="Error parsing IES";

    public static final Logger LOGGER = Logger.getLogger(IesFactory.class.getName());

    private static boolean silent;

    /**
     * Wrapper to read an IES from a File.
     * @param input to parse
     * @return parsed IesData
     * @throws ParserException when parsing error occurs
     * @throws IOException when parsing error occurs
     */
    public static IesData iesDataFromFile(final File input)
            throws ParserException, IOException {
        IesData ies = null;
        BufferedInputStream is = null;
        final String filename = input.getName();
        // Each check has its own message, but all surface as FileNotFoundException, the same type
        // that opening a missing file throws.
        if (!input.exists()) {
            throw new FileNotFoundException("No such file " + filename);
        }
        if (!input.isFile()) {
            throw new FileNotFoundException("Can't read directory " + filename);
        }
        if (!input.canRead()) {
            throw new FileNotFoundException("Can't read from " + filename);
        }

        is = new BufferedInputStream(new FileInputStream(input));
        // The stream is opened only after the checks pass and is closed in finally even when
        // parsing fails. A failure on close propagates as IOException.
        try {
            ies = iesDataFromStream(is, filename);
        } finally {
            is.close();
        }
        return ies;
    }

    /**
     * Wrapper to read an IES from a Reader; the reader is closed afterwards.
     * @param reader to parse
     * @param filename label used in parse error messages
     * @return parsed IesData
     * @throws ParserException when parsing error occurs
     */
    public static IesData iesDataFromReader(final Reader reader, final String filename)
            throws ParserException {
        IesData ies = null;
        BufferedReader in = null;
        try {
            in = new BufferedReader(reader);
            // A new instance starts with strict false, so on this path the angle sanity checks
            // return at once.
            IesFactory builder = new IesFactory();
            ies = builder.readIes(in, filename);
        } finally {
            // Close failures are dropped so they cannot replace the parse result or a
            // ParserException already in flight.
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore.
                }
            }
        }
        return ies;
    }

    /**
     * Convenience method to read an IES from an InputStream.
     * <p>
     * The filename is used just as a label for parse error messages, it is
     * not opened.
     * <p>
     * This load tries to guess the Charset encoding using {@link EncodingUtils}.
     * @param stream to parse
     * @param filename to parse
     * @return parsed IesData
     * @throws ParserException when parsing error occurs
     * @throws IOException when parsing error occurs
     */
    public static IesData iesDataFromStream(InputStream stream, String filename)
            throws ParserException, IOException {
        // The caller's stream is marked before any byte is consumed. A read limit of
        // Integer.MAX_VALUE keeps the mark valid however far the encoding guess reads.
        stream.mark(Integer.MAX_VALUE);
        IesData ies = null;
        BufferedInputStream bufferedInputStream = new BufferedInputStream(stream);
        String charset = EncodingUtils.guessCharEncoding(bufferedInputStream, filename);
        if (null == charset) {
            // not recognised, fall back to the platform encoding (or UTF-8).
            charset = System.getProperty("file.encoding", "UTF-8");
        }
        InputStreamReader inputStreamReader = new InputStreamReader(bufferedInputStream, charset);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        // iesDataFromReader closes the reader chain, and with it the caller's stream, even when
        // parsing fails.
        ies = iesDataFromReader(reader, filename);
        reader.close();
        return ies;
    }

    /**
     * Convenience method to read an IES from an InputStream.
     * <p>
     * The filename is used just as a label for parse error messages, it is
     * not opened; the stream is closed.
     * <p>
     * This load does not do any guessing or converting; the given charset is used.
     *
     * @param stream to parse
     * @param filename to parse
     * @param charset to use to parse.
     * @return parsed IesData
     * @throws ParserException when parsing error occurs
     * @throws IOException when parsing error occurs
     */
    public static IesData iesDataFromStream(InputStream stream, String filename, String charset)
            throws ParserException, IOException {
        IesData ies = null;
        // try-with-resources closes the caller's stream. An unknown charset name fails with
        // UnsupportedEncodingException before any parsing.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset));) {
            ies = iesDataFromReader(reader, filename);
        }
        return ies;
    }

    /**
     * Wrapper to read an IES from a file name. Good for testing
     * and for utilities.
     * @param filename to read
     * @return parsed IesData
     * @throws ParserException when parsing error occurs
     * @throws IOException when parsing error occurs
     */
    public static IesData iesDataFromString(String filename)
            throws ParserException, IOException {
        // Here filename is a path that gets opened, unlike the label-only filename of the other
        // methods.
        File input = new File(filename);
        return iesDataFromFile(input);
    }

    /**
     * Create an IES datastructure from an Eulumdat, using the first lampSet.
     *
     * @see #iesFromEulumdat(IEulumdatRO, int, boolean)
     *
     * @param eu to use to create an IES.
     *
     * @return Ies created.
     */
    public static String iesFromEulumdat(IEulumdatRO eu) {
        return iesFromEulumdat(eu, 0, true);
    }

    /**
     * Create an IES datastructure from an Eulumdat, using the given lampSet.
     *
     * @param euIn to use to create an IES.
     * @param lampIndex index of lampset to use for parameters
     *
     * @return Ies created.
     */
    public static String iesFromEulumdat(IEulumdatRO euIn, int lampIndex) {
        return iesFromEulumdat(euIn, lampIndex, true);
    }

    /**
     * Create an IES datastructure from an Eulumdat.
     *
     * @param euIn to use to create an IES.
     * @param lampIndex index of lampset to use for parameters
     * @param swapLengthWidth if true swap width and length
     *
     * @return Ies created.
     */
    public static String iesFromEulumdat(final IEulumdatRO euIn, final int lampIndex,
                                         final boolean swapLengthWidth) {
        IEulumdatRO eu = euIn;
        // Data with C_90_270 symmetry is replaced by the result of eulumdatRO360. Everything below
        // reads eu; euIn is used only for that call.
        if (Symmetry.C_90_270.equals(eu.getIsym())) {
            eu = EulumdatFactory.eulumdatRO360(euIn);
        }

        // ISSUEDATE is taken from the clock at conversion time, so output for the same input is
        // not stable across calls.
        String today = LocalDateTime.now().toString();
        StringBuilder sb = new StringBuilder();

        // This is the format header line; readIes hands the first line of any file to matchIES.
        sb.append("IESNA:LM-63-2002");
        IesUtils.newline(sb, IesUtils.LINELENGHT1);

        // testdate is not used
        IesUtils.keyword(sb, "[TEST]", eu.getProtocol() + "/" + eu.getDateUser());
        // Fixed text written for every conversion.
        IesUtils.keyword(sb, "[TESTLAB]", "testlab.example");
        IesUtils.keyword(sb, "[ISSUEDATE]", today);
        IesUtils.keyword(sb, "[MANUFAC]", safe(eu.getProductBrand()));
        IesUtils.keyword(sb, "[LUMCAT]", safe(eu.getProductCode()));
        IesUtils.keyword(sb, "[LUMINAIRE]", safe(eu.getProductName()));
        ILampSetRO lampSet = eu.getLampSetRO(lampIndex);
        if (null != lampSet) {
            IesUtils.keyword(sb, "[LAMPCAT]", safe(lampSet.getType()));
            // LAMPCAT and LAMP are both filled from the lamp set type.
            IesUtils.keyword(sb, "[LAMP]", safe(lampSet.getType()));
        } else {
            IesUtils.keyword(sb, "[LAMPCAT]", UNDEFINED);
            IesUtils.keyword(sb, "[LAMP]", UNDEFINED);
        }
        // tilt always NONE
        sb.append("TILT=NONE");
        IesUtils.newline(sb, IesUtils.LINELENGHT1);

        if (null != lampSet) {
            IesUtils.value(sb, Math.abs(lampSet.getAantal()));
            // a negative lamp count becomes absolute photometry (-1 lumens per lamp).
            if (lampSet.getAantal() < 0) {
                IesUtils.value(sb, -1.0, 0);
            } else {
                // Example: 3000 total lumens over 2 lamps gives 1500 per lamp, written with no
                // decimals.
                IesUtils.value(sb, lampSet.getTotalLumen() / lampSet.getAantal(), 0);
            }
        } else {
            IesUtils.value(sb, 0);
            IesUtils.value(sb, 0);
        }

        // CandelaMultiplier is always 1.
        IesUtils.value(sb, 1);

        // Field order matches what parseLuminaireData reads back: vertical count (gamma angles),
        // horizontal count (C planes), photometric type 1, units type 2.
        IesUtils.value(sb, eu.getNg());
        IesUtils.value(sb, eu.getNoCPlaneValues());
        IesUtils.value(sb, 1);
        // Units type 2 is meters in LM-63. The Eulumdat millimetre sizes below are scaled by M2MM
        // = 0.001, so 600 becomes 0.600.
        IesUtils.value(sb, 2);

        // A zero width writes the negated length into both width and length, e.g. length 300 gives
        // -0.300 -0.300, the LM-63 marking for a round luminous area.
        if (0.0 == eu.getLuminousWidth()) {
            IesUtils.value(sb, -eu.getLuminousLength() * M2MM, THREE_DECIMALS);
            IesUtils.value(sb, -eu.getLuminousLength() * M2MM, THREE_DECIMALS);
        } else if (swapLengthWidth) {
            IesUtils.value(sb, eu.getLuminousLength() * M2MM, THREE_DECIMALS);
            IesUtils.value(sb, eu.getLuminousWidth() * M2MM, THREE_DECIMALS);
        } else {
            IesUtils.value(sb, eu.getLuminousWidth() * M2MM, THREE_DECIMALS);
            IesUtils.value(sb, eu.getLuminousLength() * M2MM, THREE_DECIMALS);
        }
        // This is the mean of the four C-plane heights: 40, 40, 60, 60 gives 50, written as 0.050.
        double luminousHeight = (eu.getLuminousHeightC0() + eu.getLuminousHeightC90()
                + eu.getLuminousHeightC180() + eu.getLuminousHeightC270()) * 0.25 * M2MM;
        // A zero height is written without decimals.
        if (0.0 == luminousHeight) {
            IesUtils.value(sb, luminousHeight, 0);
        } else {
            IesUtils.value(sb, luminousHeight, THREE_DECIMALS);
        }
        IesUtils.newline(sb, 130);
        // ballastfactor and future parameters
        IesUtils.value(sb, 1.0, 1);
        IesUtils.value(sb, 1.0, 1);
        if (null != lampSet) {
            IesUtils.value(sb, lampSet.getPowerUsed(), 2);
        } else {
            IesUtils.value(sb, 0);
        }
        IesUtils.newline(sb, 130);

        for (int i = 0; i < eu.getNg(); i++) {
            IesUtils.value(sb, eu.getAngleGamma(i), 0, 1);
            // (i + 1) % 10 breaks the line after indices 9, 19, 29 and so on, so each line holds
            // ten angles separated by spaces.
            if (i > 0 && 0 == ((i + 1) % 10)) {
                IesUtils.newline(sb, 130);
            } else {
                sb.append(" ");
            }
        }
        IesUtils.newline(sb, 130);
        for (int i = 0; i < eu.getNoCPlaneValues(); i++) {
            IesUtils.value(sb, eu.getAngleC(i), 0, 1);
            if (i > 0 && 0 == ((i + 1) % 10)) {
                IesUtils.newline(sb, 130);
            } else {
                sb.append(" ");
            }

        }
        IesUtils.newline(sb, 130);

        // Eulumdat intensities are per 1000 lumens, so multiplying by total lumens times 0.001
        // gives candela: 200 at 3000 lm becomes 600. Without a lamp set the factor is 0.001 alone,
        // so 200 becomes 0.2.
        double multiplier = (null != lampSet ? lampSet.getTotalLumen() * M2MM: M2MM);
        // All gamma values of one C plane are written before the next plane, ten per line. This is
        // the flat horizontal-by-vertical order that parseCandelaValues reads back.
        for (int c = 0; c < eu.getNoCPlaneValues(); c++) {
            for (int g = 0; g < eu.getNg(); g++) {
                double candela = eu.getValue(c, g) * multiplier;
                IesUtils.candela(sb, candela);

                if (g > 0 && 0 == ((g + 1) % 10)) {
                    IesUtils.newline(sb, 130);
                }
            }
            if (c < eu.getNoCPlaneValues() - 1) {
                IesUtils.newline(sb, 130);
            }
        }

        IesUtils.trailing(sb);

        return sb.toString();
    }

    /** avoid null pointers, become empty string */
    public static String safe(final String s) {
        return (null == s ? "" : s);
    }

    /**
     * hide constructor, use factory methods above to get this object
     */
    private IesFactory() {
    }

    /**
     * get content after delimiter
     * @param string full label
     * @param delim delimiter
     * @return string after delim, trimmed; empty if delim is not found
     */
    private static String afterFirst(String string, String delim) {
        // indexOf gives -1 when delim is missing, which makes after equal delim.length() - 1 and
        // so yields the empty result. Example: "[TEST] abc" with "]" has index 5, after is 6, and
        // the result is "abc".
        int after = string.indexOf(delim) + delim.length();
        if (after < delim.length()) {
            // no result
            return "";
        } else {
            return string.substring(after).trim();
        }
    }

    /**
     * use the parser to read an IES
     * @param in to read from
     * @param filename to read
     * @return result of parse
     * @throws ParserException when parsing error occurs
     */
    private IesData readIes(final BufferedReader in, final String filename) throws ParserException {
        // silent is static, so setSilent changes how every parse treats unknown header lines.
        IesParser ies = new IesParser(in, filename, isSilent());
        // parse the first line.
        IesData data = new IesData(ies.matchIES(ies.expectString().trim()), filename);

        try {
            String line = parseKeywords(filename, ies, data);

            // Any TILT value other than NONE, such as TILT=INCLUDE, is rejected before the numeric
            // data is read.
            if (line.startsWith(TILT) && !line.trim().startsWith(TILT_NONE)) {
                throw new ParserException("Can only handle files with " + TILT_NONE, null, filename, ies.getLineno());
            }

            // These steps follow the order of the file. The counts set by parseLuminaireData size
            // the vertical, horizontal and candela reads, and the interpolator is set only once
            // all three arrays exist.
            parseLuminaireData(filename, ies, data);
            parseVerticalAngles(ies, data);
            parseHorizontalAngles(ies, data);
            parseCandelaValues(ies, data);

            data.setInterpolator();
        } catch (NumberFormatException e) {
            throw new ParserException(ERROR_PARSING_IES + " (Number format unreadable: " + e.getMessage() + ")",
                    e, filename, ies.getLineno());
        } catch (ParserException e) {
            throw e;
        }
        catch (Exception e) {
            throw new ParserException(ERROR_PARSING_IES, e, filename, ies.getLineno());
        }
        return data;
    }

    private static void parseCandelaValues(IesParser ies, Ies data) throws ParserException {
        // The product uses multiplyExact, so a huge declared grid (e.g. 100000 by 100000 angles)
        // throws ArithmeticException instead of wrapping to a wrong size. readIes turns that
        // exception into a ParserException.
        int count = Math.multiplyExact(data.getNrHorizontalAngles(), data.getNrVerticalAngles());
        double[] candelas = readValues(ies, count);
        data.setCandelas(candelas);
    }

    private void parseHorizontalAngles(IesParser ies, Ies data) throws ParserException {
        double[] horizontalAngles = readValues(ies, data.getNrHorizontalAngles());
        data.setHorizontalAngles(horizontalAngles);
        sanityCheckHorizontal(data);
    }

    private void parseVerticalAngles(IesParser ies, Ies data) throws ParserException {
        double[] verticalAngles = readValues(ies, data.getNrVerticalAngles());
        data.setVerticalAngles(verticalAngles);
        sanityCheckVertical(data);
    }

    /**
     * read count numbers, growing the array as values are actually read.
     */
    private static double[] readValues(IesParser ies, int count) throws ParserException {
        // Capacity starts at no more than 1024 and doubles only as values are actually read,
        // capped at count. A large declared count therefore allocates only what the input
        // supplies. For count 3000 the sizes go 1024, 2048, 3000; the 2L keeps the doubling from
        // overflowing int.
        double[] values = new double[Math.min(count, 1024)];
        for (int i = 0; i < count; i++) {
            if (i == values.length) {
                values = Arrays.copyOf(values, (int) Math.min(count, 2L * values.length));
            }
            values[i] = Double.parseDouble(ies.token(WHITESPACE_COMMA));
        }
        return values;
    }

    private static void parseLuminaireData(String filename, IesParser ies, Ies data) throws ParserException {
        data.setNoLamps(Integer.parseInt(ies.token(WHITESPACE, WHITESPACE_COMMA)));

        // The lamp count line is remembered because the zero-count error is raised only after the
        // lumens are read, by which time the parser may be on another line.
        int nrLampsLineNo = ies.getLineno();
        data.setLumensPerLamp(Double.parseDouble(ies.token(WHITESPACE_COMMA)));
        // Double.compare matches only +0.0 here; a field written as -0.0 compares unequal and
        // passes.
        if (0 == Double.compare(0.0, data.getLumensPerLamp())) {
            throw new ParserException(ERROR_MSG_ZERO_LAMP_LUMEN, null, filename, ies.getLineno());
        }
        // This runs after the lumens are set because isAbsolute is consulted to let a zero lamp
        // count through.
        if (0 == Double.compare(0.0, data.getNoLamps()) && !data.isAbsolute()) {
            throw new ParserException(ERROR_MSG_ZERO_LAMP_COUNT, null, filename, nrLampsLineNo);
        }

        data.setCandelaMult(Double.parseDouble(ies.token(WHITESPACE_COMMA)));
        data.setNrVerticalAngles(Integer.parseInt(ies.token(WHITESPACE_COMMA)));
        // Rejecting zero and negative counts here also keeps the [0] and [n - 1] reads in the
        // sanity checks in range.
        if (0 >= data.getNrVerticalAngles()) {
            throw new ParserException(ERROR_MSG_VERT_ANGLES_MUST_BE_POSITIVE, null, filename, ies.getLineno());
        }
        data.setNrHorizontalAngles(Integer.parseInt(ies.token(WHITESPACE_COMMA)));
        if (0 >= data.getNrHorizontalAngles()) {
            throw new ParserException(ERROR_MSG_HOR_ANGLES_MUST_BE_POSITIVE, null, filename, ies.getLineno());
        }
        int type = Integer.parseInt(ies.token(WHITESPACE_COMMA));
        // Only codes 1, 2 and 3 are accepted; the strict checks call them Type C, Type B and Type
        // A.
        if ((3 == type) || (2 == type) || (1 == type)) {
            data.setPhotometricType(type);
        } else {
            throw new ParserException("Unrecognized photometry type code " + type, null, filename, ies.getLineno());
        }
        data.setUnitsType(Integer.parseInt(ies.token(WHITESPACE_COMMA)));
        data.setWidth(Double.parseDouble(ies.token(WHITESPACE_COMMA)));
        data.setLength(Double.parseDouble(ies.token(WHITESPACE_COMMA)));
        data.setHeight(Double.parseDouble(ies.token(WHITESPACE_COMMA)));
        data.setBallastFactor(Double.parseDouble(ies.token(WHITESPACE, WHITESPACE_COMMA)));
        data.setFuture(Double.parseDouble(ies.token(WHITESPACE_COMMA)));
        data.setInputWatts(Double.parseDouble(ies.token(WHITESPACE_COMMA)));
    }

    /**
     * all standard header labels are dealt with, either one-liners, multi-lines,
     * or custom source.
     * @param filename label used in parse error messages
     * @param ies parser.
     * @param data we're working on
     * @throws ParserException when parsing error occurs
     * @return last line read, will start with TILT.
     */
    private static String parseKeywords(String filename, IesParser ies, Ies data) throws ParserException {
        // Header lines are read until one starts with "TILT=". That line is returned to readIes
        // for the TILT check, and the luminaire data starts with the next token.
        String line = ies.expectMultilineString().trim();

        while (!line.startsWith(TILT)) {
            if (line.startsWith(IesLabelConstants.WILDCARD)) {
                // Custom tags are fine.
                String wildcard = line.substring(0, line.indexOf(END_DELIM) + 1);
                // The key runs up to and including the first "]". For example, "[_COLOR] warm"
                // stores key "[_COLOR]" with value "warm".
                data.addProperty(wildcard, afterFirst(line, END_DELIM));
            } else {
                // Every label ends with "]", so none is a prefix of another and "[LAMP]" cannot
                // catch a "[LAMPCAT]" line. A line matching no label adds no property.
                for (String label : getLabels()) {
                    if (line.startsWith(label)) {
                        data.addProperty(label.intern(), afterFirst(line, END_DELIM));
                        break;
                    }
                }
            }
            // DATE, ISSUEDATE and TESTDATE all go to setDate, so whichever appears last in the
            // file wins.
            if (line.startsWith(TEST)) {
                data.setTest(afterFirst(line, END_DELIM));
            } else if (line.startsWith(TESTLAB)) {
                data.setTestlab(afterFirst(line, END_DELIM));
            } else if (line.startsWith(DATE)) {
                data.setDate(afterFirst(line, END_DELIM));
            } else if (line.startsWith(ISSUEDATE)) {
                data.setDate(afterFirst(line, END_DELIM));
            } else if (line.startsWith(TESTDATE)) {
                data.setDate(afterFirst(line, END_DELIM));
            } else if (line.startsWith(MANUFAC)) {
                data.setManufacturer(afterFirst(line, END_DELIM).intern());
            } else if (line.startsWith(LUMCAT)) {
                data.setLumcat(afterFirst(line, END_DELIM).intern());
            } else if (line.startsWith(LUMINAIRE)) {
                data.setLuminaire(afterFirst(line, END_DELIM).intern());
            } else if (line.startsWith(LAMPCAT)) {
                data.setLampcat(afterFirst(line, END_DELIM).intern());
            } else if (line.startsWith(LAMP)) {
                data.setLamp(afterFirst(line, END_DELIM).intern());
            } else if (!line.startsWith(BALLAST)
                    && !line.startsWith(BALLASTCAT)
                    && !line.startsWith(MAINTCAT)
                    && !line.startsWith(NEARFIELD)
                    && !line.startsWith(DISTRIBUTION)
                    && !line.startsWith(FLASHAREA)
                    && !line.startsWith(COLORCONSTANT)
                    && !line.startsWith(LAMPPOSITION)
                    && !line.startsWith(SEARCH)
                    && !line.startsWith(OTHER)
                    && !line.startsWith(MORE)
                    && !line.startsWith(WILDCARD)
                    && 0 != line.length()) {
                // unknown line.
                String message = "Unknown parameter '" + line + "'";
                // Blank lines and the known labels pass. Any other line fails the parse, unless
                // the static silent flag is set; then it is only logged and skipped.
                if (!silent) {
                    throw new ParserException(message, null, filename, ies.getLineno());
                } else {
                    LOGGER.warning(filename + " at line " + ies.getLineno() + ":" + message);
                }
            }

            // read next line
            line = ies.expectMultilineString().trim();
        }
        return line;
    }


    /**
     * Check horizontal angles are plausable for type.
     *
     * @param data to check
     *
     * @throws IllegalArgumentException if basics are not OK.
     */
    private void sanityCheckHorizontal(final Ies data) {
        // This runs only after setStrict(true) on this instance. Failures are
        // IllegalArgumentException, which readIes wraps in a ParserException.
        if (!isStrict()) {
            return;
        }
        if (1 == data.getPhotometricType()) {
            double first = data.getHorizontalAngles()[0];
            if (0 != first) {
                throw new IllegalArgumentException("first horizontal angle in Type C"
                        + " must be 0.0, found " + first);
            }
            double last = data.getHorizontalAngles()[data.getNrHorizontalAngles() - 1];
            if ((0 == last) || (90 == last) || (180 == last) || (360 == last)) {
                // allowed
            } else {
                throw new IllegalArgumentException("last horizontal angle in Type C"
                        + " must be 0.0, 90.0, 180.0, or 360.0, found " + last);
            }
        }
        if (2 == data.getPhotometricType()) {
            double first = data.getHorizontalAngles()[0];
            if ((0 != first) && (-90 != first)) {
                throw new IllegalArgumentException("first horizontal angle in Type B"
                        + " must be 0.0 or -90.0, found " + first);
            }
            double last = data.getHorizontalAngles()[data.getNrHorizontalAngles() - 1];
            if (90 != last) {
                throw new IllegalArgumentException("last horizontal angle in Type B"
                        + " must be 90.0, found " + last);
            }
        }
        if (3 == data.getPhotometricType()) {
            double first = data.getHorizontalAngles()[0];
            if ((0 != first) && (-90 != first) && (-180 != first)) {
                throw new IllegalArgumentException("first horizontal angle in Type A"
                        + " must be 0.0, -90.0, or -180.0, found " + first);
            }
            double last = data.getHorizontalAngles()[data.getNrHorizontalAngles() - 1];
            if ((90 != last) && (180 != last)) {
                throw new IllegalArgumentException("last horizontal angle in Type A"
                        + " must be 90.0 or 180.0, found " + last);
            }
        }
    }

    /**
     * Check vertical angles are plausable for type.
     *
     * @param data to check
     *
     * @throws IllegalArgumentException if basics are not OK.
     */
    private void sanityCheckVertical(final Ies data) {
        // Like sanityCheckHorizontal, this is a no-op unless strict. Type codes 1, 2 and 3 are
        // each checked on their first and last angle only.
        if (!isStrict()) {
            return;
        }
        if (1 == data.getPhotometricType()) {
            double first = data.getVerticalAngles()[0];
            if ((0 != first) && (90 != first)) {
                throw new IllegalArgumentException("first vertical angle in Type C"
                        + " must be 0.0 or 90.0, found " + first);
            }
            double last = data.getVerticalAngles()[data.getNrVerticalAngles() - 1];
            if ((180 != last) && (90 != last)) {
                throw new IllegalArgumentException("last vertical angle in Type C"
                        + " must be 90.0 or 180.0, found " + last);
            }
        }
        if (2 == data.getPhotometricType()) {
            double first = data.getVerticalAngles()[0];
            if ((0 != first) && (-90 != first) && (-180 != first)) {
                throw new IllegalArgumentException("first vertical angle in Type B"
                        + " must be 0.0, -90.0 or -180.0, found " + first);
            }
            double last = data.getVerticalAngles()[data.getNrVerticalAngles() - 1];
            if ((90 != last) && (180 != last)) {
                throw new IllegalArgumentException("last vertical angle in Type B"
                        + " must be 90.0 or 180.0, found " + last);
            }
        }
        if (3 == data.getPhotometricType()) {
            double first = data.getVerticalAngles()[0];
            if ((0 != first) && (-90 != first)) {
                throw new IllegalArgumentException("first vertical angle in Type A or B"
                        + " must be 0.0 or -90.0, found " + first);
            }
            double last = data.getVerticalAngles()[data.getNrVerticalAngles() - 1];
            if (90 != last) {
                throw new IllegalArgumentException("last vertical angle in Type A or B"
                        + " must be 90.0, found " + last);
            }
        }
    }

    /**
     * strict is per instance, while silent is shared by all instances through a static field.
     */
    public boolean isStrict() {
        return strict;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public static void setSilent(boolean val) {
        silent = val;
    }
    
    public static boolean isSilent() {
        return silent;
    }


    /**
     * fail on bad angles?
     */
    private boolean strict = false;

    /**
     * Scale factor for lengths and lumens, e.g. 600 × 0.001 = 0.6.
     */
    private static final double M2MM = 0.001;
    private static final int THREE_DECIMALS = 3;

    private static final String WHITESPACE = " \t\n\r\u00a0";
    private static final String WHITESPACE_COMMA = " \t\n\r\u00a0,";

}

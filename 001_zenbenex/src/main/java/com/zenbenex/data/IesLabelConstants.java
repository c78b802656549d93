/*
 * Holds the bracketed header labels and TILT markers that the IES reader compares with each
 * trimmed header line using startsWith. Every bracketed label includes its closing bracket, so a
 * shorter label such as [LAMP] is never a prefix of [LAMPCAT] or [LAMPPOSITION]. getLabels exposes
 * the bracketed labels, except the wildcard, as a list.
 */
package com.zenbenex.data;

import java.util.Arrays;
import java.util.List;

/**
 * Constants of IES labels.
 * <p>
 * Use this class to get a {@link List} of unique {@link String} keywords.
 *
 */
public final class IesLabelConstants {
    /**
     * The only tilt value the reader accepts; any other TILT= line is rejected with a
     * ParserException.
     */
    public static final String TILT_NONE = "TILT=NONE";

    /**
     * Prefix of the line that ends the keyword section; it carries no value, so a TILT=INCLUDE
     * line also stops the loop.
     */
    public static final String TILT = "TILT=";

    public static final String BALLAST = "[BALLAST]";

    public static final String BALLASTCAT = "[BALLASTCAT]";

    public static final String COLORCONSTANT = "[COLORCONSTANT]";

    public static final String DATE = "[DATE]";

    public static final String DISTRIBUTION = "[DISTRIBUTION]";

    public static final String FLASHAREA = "[FLASHAREA]";

    public static final String ISSUEDATE = "[ISSUEDATE]";

    public static final String LAMP = "[LAMP]";

    public static final String LAMPCAT = "[LAMPCAT]";

    public static final String LAMPPOSITION = "[LAMPPOSITION]";

    public static final String LUMCAT = "[LUMCAT]";

    public static final String LUMINAIRE = "[LUMINAIRE]";

    public static final String MAINTCAT = "[MAINTCAT]";

    public static final String MANUFAC = "[MANUFAC]";

    public static final String MORE = "[MORE]";

    public static final String NEARFIELD = "[NEARFIELD]";

    public static final String OTHER = "[OTHER]";

    public static final String SEARCH = "[SEARCH]";

    public static final String TEST = "[TEST]";

    public static final String TESTDATE = "[TESTDATE]";

    public static final String TESTLAB = "[TESTLAB]";

    /**
     * Prefix of custom tags such as [_X]; it has no closing bracket, so the stored key is cut at
     * the first ].
     */
    public static final String WILDCARD = "[_";

    /**
     * hide constructor, constants only.
     */
    private IesLabelConstants() {
    }

    /**
     * get list of labels
     * @return list of strings.
     */
    public static List<String> getLabels() {
        // Arrays.asList returns a fixed-size view backed by LABELS, so set() on it writes into the
        // shared array.
        return Arrays.asList(LABELS);
    }

    /** list of labels */
    private static final String[] LABELS = new String[] {
                                                         BALLAST, BALLASTCAT, COLORCONSTANT, DATE,
                                                         DISTRIBUTION, FLASHAREA, ISSUEDATE, LAMP, LAMPCAT,
                                                         LAMPPOSITION, LUMCAT, LUMINAIRE, MAINTCAT, MANUFAC, MORE,
                                                         NEARFIELD,
                                                         OTHER, SEARCH, TEST, TESTDATE, TESTLAB, };

}

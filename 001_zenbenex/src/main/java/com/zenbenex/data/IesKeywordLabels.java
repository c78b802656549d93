package com.zenbenex.data;

import java.util.Arrays;
import java.util.List;

/**
 * Keyword label lists.
 *
 * @see IesLabelConstants
 */
public class IesKeywordLabels {
    /** unique keywords list */
    public static final String[] UNIQUE_KEYWORDS_ARRAY = new String[] { "TEST", "TESTLAB", "TESTDATE",
            "ISSUEDATE", "MANUFAC", "LUMCAT", "LUMINAIRE", "LAMPCAT", "LAMP", "BALLAST", "BALLASTCAT", "MAINTCAT",
            "DISTRIBUTION", "FLASHAREA", "COLORCONSTANT", "LAMPPOSITION", "SEARCH", };

    /** multiple keywords list */
    public static final String[] MULTIPLE_KEYWORDS_ARRAY = new String[] { "OTHER", "MORE", };

    /** unique keywords list */
    public static final List<String> UNIQUE_KEYWORDS = Arrays.asList(UNIQUE_KEYWORDS_ARRAY);

    /**
     * multiple keywords list
     * @see #UNIQUE_KEYWORDS
     */
    public static final List<String> MULTIPLE_KEYWORDS = Arrays.asList(MULTIPLE_KEYWORDS_ARRAY);
}

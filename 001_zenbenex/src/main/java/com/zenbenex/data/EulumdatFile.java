package com.zenbenex.data;

/**
 * Encapsulates the Structure of an Eulumdat File.
 * This is to ensure consistency across the modules.
 *
 * This class is never instantiated.
 */
public final class EulumdatFile {

    /* Line numbers, Lines start at 1 */
    public static final int PRODUCTBRAND_LINENO = 01;
    /**
     * The leading zeros make these octal literals. They equal their decimal values only because
     * each is below 8; 08 would not compile.
     */
    public static final int NR_C_PLANES_LINENO = 04;
    public static final int CPLANESINTERVAL_LINENO = 05;
    public static final int NR_GAMMA_PLANES_LINENO = 06;
    public static final int GAMMAINTERVAL_LINENO = 07;
    public static final int PROTOCOL_LINENO = 8;
    public static final int PRODUCTNAME_LINENO = 9;
    public static final int PRODUCTCODE_LINENO = 10;
    public static final int FILENAME_LINENO = 11;
    public static final int DATEUSER_LINENO = 12;
    public static final int DOWNRATIO_LINENO = 22;
    public static final int LOLR_LINENO = 23;
    public static final int NR_OF_LAMPSETS_LINENO = 26;
    /**
     * These are line counts, not line numbers.
     */
    public static final int LAMPSET_LINES = 5;
    public static final int DFF_LINES = 10;

    private EulumdatFile() {
        // Never instantiated
    }
}

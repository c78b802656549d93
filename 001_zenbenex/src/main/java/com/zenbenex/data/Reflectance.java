/*
 * Holds a fixed table of 27 reflectance triples and their text labels, looked up by row index.
 * Each label is its row written as whole percentages: row 2 is 0.8, 0.5, 0.3 and reads "80 50 30".
 * The static getters each read one column, and findReflectance turns a label back into its index.
 * An instance wraps a single row index chosen by label.
 */
package com.zenbenex.data;

import java.util.Arrays;

public final class Reflectance {

    // | Rd |  Rw  |  Rn
    private final static double REFLECTANCE[][] = {
            { 0.8, 0.8, 0.3 }, // 0
            { 0.8, 0.7, 0.3 }, // 1
            { 0.8, 0.5, 0.3 }, // 2
            { 0.8, 0.3, 0.3 }, // 3
            { 0.7, 0.7, 0.3 }, // 4
            { 0.7, 0.5, 0.3 }, // 5
            { 0.7, 0.3, 0.3 }, // 6
            { 0.5, 0.5, 0.3 }, // 7
            { 0.5, 0.3, 0.3 }, // 8
            { 0.7, 0.7, 0.2 }, // 9
            { 0.7, 0.5, 0.2 }, // 10
            { 0.7, 0.3, 0.2 }, // 11
            { 0.8, 0.8, 0.1 }, // 12
            { 0.8, 0.7, 0.1 }, // 13
            { 0.8, 0.5, 0.1 }, // 14
            { 0.8, 0.3, 0.1 }, // 15
            { 0.8, 0.1, 0.1 }, // 16
            { 0.7, 0.7, 0.1 }, // 17
            { 0.7, 0.5, 0.1 }, // 18
            { 0.7, 0.3, 0.1 }, // 19
            { 0.7, 0.1, 0.1 }, // 20
            { 0.5, 0.5, 0.1 }, // 21
            { 0.5, 0.3, 0.1 }, // 22
            { 0.5, 0.1, 0.1 }, // 23
            { 0.3, 0.3, 0.1 }, // 24
            { 0.3, 0.1, 0.1 }, // 25
            { 0.0, 0.0, 0.0 }, // 26
    };

    /**
     * Must stay row-aligned with REFLECTANCE, because the index findReflectance returns from this
     * array is used on the other by the getters.
     */
    private final static String REFLECTANCE_STRINGS[] = { // | Rd |  Rw  |  Rn
            "80 80 30", // 0
            "80 70 30", // 1
            "80 50 30", // 2
            "80 30 30", // 3
            "70 70 30", // 4
            "70 50 30", // 5
            "70 30 30", // 6
            "50 50 30", // 7
            "50 30 30", // 8
            "70 70 20", // 9
            "70 50 20", // 10
            "70 30 20", // 11
            "80 80 10", // 12
            "80 70 10", // 13
            "80 50 10", // 14
            "80 30 10", // 15
            "80 10 10", // 16
            "70 70 10", // 17
            "70 50 10", // 18
            "70 30 10", // 19
            "70 10 10", // 20
            "50 50 10", // 21
            "50 30 10", // 22
            "50 10 10", // 23
            "30 30 10", // 24
            "30 10 10", // 25
            "0 0 0", // 26
    };

    /**
     * Row index; it stays 0 when the constructor's label is not found.
     */
    private int refl;

    public static final int NUMBER_OF = REFLECTANCE.length;

    /**
     * Linear, exact match against the labels. "80 50 30" gives 2, while an unknown label such as
     * "80 50 31", or null, gives -1.
     */
    public static int findReflectance(final String refl) {
        for (int i = 0; i < NUMBER_OF; i++) {
            if (REFLECTANCE_STRINGS[i].equals(refl))
                return i;
        }
        return -1;
    }

    /**
     * Returns a new copy of the label array, so changing the returned array leaves the table as it
     * is.
     */
    public static String[] getReflectances() {
        return Arrays.copyOfRange(REFLECTANCE_STRINGS, 0, REFLECTANCE_STRINGS.length);
    }

    public static String getReflString(final int refl) {
        return REFLECTANCE_STRINGS[refl];
    }

    /**
     * Columns are Rd, Rw, Rn in that order, so getRoN reads column 2 and getRoW column 1. An index
     * outside 0..26 throws ArrayIndexOutOfBoundsException.
     */
    public static double getRoD(final int i) {
        return REFLECTANCE[i][0];
    }

    public static double getRoN(final int i) {
        return REFLECTANCE[i][2];
    }

    public static double getRoW(final int i) {
        return REFLECTANCE[i][1];
    }

    private Reflectance() {
    }

    /**
     * An unknown label is ignored, leaving refl at 0, so toString gives "80 80 30".
     */
    public Reflectance(final String desc) {
        this();
        final int i = findReflectance(desc);
        if (-1 != i) {
            this.refl = i;
        }
    }

    @Override
    public String toString() {
        return REFLECTANCE_STRINGS[this.refl];
    }

    /**
     * Named row indices; each number is the row whose label matches its name, for example 10 is
     * "70 50 20".
     */
    public static final int R80_50_30 = 2;

    public static final int R70_50_20 = 10;
    public static final int R70_30_20 = 11;
    public static final int R50_30_10 = 22;

}

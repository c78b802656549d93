/*
 * Holds a fixed 180-value table of factors, laid out row by row with 10 columns and 18 rows, and
 * returns single entries by column and row index. Entries are read only through getFz, which
 * checks both indices before reading.
 */
package com.zenbenex.data;

/**
 * Only static access is possible, since the constructor is private.
 */
public final class LTGFZN {
    private LTGFZN(){

    }
    private static final int COLUMNS = 10;

    private static final int ROWS = 18;

    /**
     * The table is row-major, so row r starts at index 10 * r. Values trend down toward 0 in the
     * later rows.
     */
    private static double[] ltgfzn = { 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0,
            1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0,

            1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 0.963,
            0.910, 1.0, 1.0, 1.0, 1.0, 1.0,

            1.0, 1.0, 1.0, 0.795, 0.759, 0.870, 0.980, 0.969, 1.0, 1.0, 1.0,
            1.0, 1.0, 0.515, 0.653, 0.633, 0.826, 0.845, 0.940, 0.946,

            0.988, 0.964, 0.986, 0.278, 0.485, 0.550, 0.656, 0.725, 0.789,
            0.842, 0.895, 0.904, 0.930, 0.219, 0.434, 0.5080001, 0.591, 0.672,
            0.722, 0.793, 0.842, 0.871,

            0.899, 0.179, 0.400, 0.477, 0.551, 0.640, 0.686, 0.764, 0.813,
            0.852, 0.881, 0.147, 0.252, 0.453, 0.5210001, 0.616, 0.659, 0.743,
            0.793, 0.838, 0.868,

            0.041, 0.177, 0.314, 0.450, 0.531, 0.637, 0.725, 0.777, 0.825,
            0.857, 0.000, 0.097, 0.155, 0.334, 0.410, 0.580, 0.640, 0.710,
            0.769, 0.823,

            0.000, 0.004, 0.096, 0.188, 0.315, 0.432, 0.547, 0.624, 0.710,
            0.763, 0.000, 0.000, 0.024, 0.083, 0.168, 0.355, 0.466, 0.553,
            0.651, 0.721,

            0.000, 0.000, 0.000, 0.016, 0.059, 0.175, 0.309, 0.414, 0.543,
            0.627, 0.000, 0.000, 0.000, 0.000, 0.000, 0.041, 0.117, 0.207,
            0.374, 0.485,

            0.000, 0.000, 0.000, 0.000, 0.000, 0.000, 0.007, 0.025, 0.106,
            0.203, 0.000, 0.000, 0.000, 0.000, 0.000, 0.000, 0.000, 0.000,
            0.000, 0.002 };

    /**
     * k selects the column (0 to 9) and gamma the row (0 to 17). For example, k=0 and gamma=3 read
     * index 30, which is 0.963.
     */
    public static double getFz(int k, int gamma) {
        // Each index is checked on its own. An out-of-range k would otherwise wrap into the next
        // row instead of failing.
        if ((k < 0) || (k >= COLUMNS))
            throw new IllegalArgumentException("k-factor out of bounds");

        if ((gamma < 0) || (gamma >= ROWS))
            throw new IllegalArgumentException("angle index out of bounds");

        // The largest legal index is 9 + 10 * 17 = 179, the last entry.
        return ltgfzn[k + (COLUMNS * gamma)];
    }

}

/*
 * Computes a room index from length, width and a height as L·W / (h·(L + W)) and snaps it to one
 * of ten tabulated factors. Each constructor stores the chosen table index, and the unrounded
 * value stays in exact for later reading.
 */
package com.zenbenex.data;

public final class RoomIndex {

    private final int roomIndex;
    private double exact;

    private static final double[] ROOMFACTORS = { 0.6, 0.8, 1.0, 1.25, 1.5, 2.0,
            2.5, 3.0, 4.0, 5.0 };

    private static final String[] ROOMFACTOR_STRINGS = { "0.6", "0.8", "1.0",
            "1.25", "1.5", "2.0", "2.5", "3.0", "4.0", "5.0" };

    public static double getRoomFactor(final int i) {
        return ROOMFACTORS[i];
    }

    public static String getRoomFactorString(final int i) {
        return ROOMFACTOR_STRINGS[i];
    }

    /**
     * Also overwrites exact, so a later call with other dimensions changes getExactRoomIndex() but
     * not roomIndex. For example, 10 × 5 at height 2.5 gives 50 / 37.5 ≈ 1.33.
     */
    public double getExactRoomIndex(final double length, final double width,
            final double height) {
        this.exact = length * width / (height * (length + width));
        return this.exact;
    }

    /**
     * Each threshold lies between two neighbouring factors, so 1.33 falls below 1.37 and maps to
     * K1_25 (1.25). A zero height with positive sides makes exact infinite, and a NaN fails every
     * test; both end at K5_0.
     */
    private int getRoomFactor(final double length, final double width,
            final double height) {
        getExactRoomIndex(length, width, height);
        if (this.exact < 0.7) {
            return K0_6;
        }
        if (this.exact < 0.9) {
            return K0_8;
        }
        if (this.exact < 1.12) {
            return K1_0;
        }
        if (this.exact < 1.37) {
            return K1_25;
        }
        if (this.exact < 1.75) {
            return K1_5;
        }
        if (this.exact < 2.25) {
            return K2_0;
        }
        if (this.exact < 2.75) {
            return K2_5;
        }
        if (this.exact < 3.5) {
            return K3_0;
        }
        if (this.exact < 4.5) {
            return K4_0;
        }
        return K5_0;
    }

    public int getRoomIndex() {
        return this.roomIndex;
    }

    public double getExactRoomIndex() {
        return this.exact;
    }

    public double getRoundedRoomIndex() {
        return ROOMFACTORS[this.roomIndex];
    }

    public RoomIndex(final double length, final double width,
            final double height) {
        this.roomIndex = getRoomFactor(length, width, height);
    }

    /**
     * Uses ceiling − workingPlane as the height; for example, 3.0 and 0.8 give 2.2.
     */
    public RoomIndex(final double length, final double width,
            final double ceiling, final double workingPlane) {
        this.roomIndex = getRoomFactor(length, width, ceiling - workingPlane);
    }

    @Override
    public String toString() {
        return ROOMFACTOR_STRINGS[this.roomIndex];
    }

    /**
     * Indices into ROOMFACTORS and ROOMFACTOR_STRINGS; K1_25 = 3 selects 1.25 and "1.25".
     */
    public static final int K0_6 = 0;
    public static final int K0_8 = 1;
    public static final int K1_0 = 2;
    public static final int K1_25 = 3;
    public static final int K1_5 = 4;
    public static final int K2_0 = 5;
    public static final int K2_5 = 6;
    public static final int K3_0 = 7;
    public static final int K4_0 = 8;
    public static final int K5_0 = 9;
    public static final int NUMBER_OF = ROOMFACTORS.length;
}

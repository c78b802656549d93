package com.zenbenex.en13201;

/**
 * This enum describes how the pole are placed in PoleLayoutFactory.
 * 
 * @see PoleLayoutFactory
 */
public enum PoleLayoutType {
    /** All poles on one side along the sidewalk specified by the transversal position */
    ONESIDE,
    /** Alternate poles on one side and the other (poles on one side are in line) */
    ALTERNATING,
    /** Poles in pairs on both sides at the same longitudinal position */
    PAIRS
}

package com.zenbenex.data;

import com.zenbenex.util.Constants;

/**
 * Angle and area constants of the data package. Angles are in radians.
 */
public interface IConstants {
    double PI = Constants.EU_PI;
    double TWOPI = Constants.EU_2PI;
    /** degrees to radians */
    double DTOR = Constants.EU_DEG2RAD;
    /** radians to degrees */
    double RTOD = Constants.EU_RAD2DEG;
    /** mm x mm to m2 */
    double MM2_TO_M2 = 1.0e-6;
}

package com.zenbenex.util;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Utility class providing mathematical functions.
 */
public final class Math2 {
	
	private static final int TEN = 10;
	
	private Math2() {
		//prevent instantiation
	}

	/**
	 * Returns the remainder of the division of upper by lower, with the sign
	 * taken from lower: the result is positive for a positive lower and
	 * negative for a negative lower.
	 * 
	 * @param upper<br>
	 *            the dividend.
	 * @param lower<br>
	 *            the divisor.
	 * @return<br>
	 *         remainder of the division taking into account the sign.
	 */
	public static double fmod(final double upper, final double lower) {
		// Java % takes the sign of the dividend. Here the sign comes from lower instead, so
		// fmod(-1, 3) = 2 (an angle of -1 wraps to 2) and fmod(7, -3) = -1.
		double result = upper % lower;
		if (result < 0.0) {
			result += Math.abs(lower);
		}
		if (lower < 0.0) {
			result *= -1.0;
		}
		return result;
	}
	
	/**
	 * Returns the angle restricted to the "real" quadrant.
	 * E.g. for degenerate symmetry the C2 range only goes from 0 
	 * to 90 degrees.
	 * <p>A 0 or 45 degree angle is NOT converted by this function.
	 *
	 * @param sym the Symmetry type one of (0)NONE, (1)VERTICAL,
	 *        (2)HORIZONTAL, (3)VH or 4
	 * @param c the unrestricted angle
	 * 
	 * @return the restricted angle
	 */
	public static double realQuadrant(final int sym, final double c) {

		double angleInRange = 0.0;

		switch (sym) {
		case 0:
			angleInRange = Math2.fmod(c, Constants.EU_2PI);
			break;

		case 1:
			//full circle
			break;

		case 2:
			{
				final double t = Math2.fmod(c, Constants.EU_2PI);
				// Mirrors angles above π back into [0, π]. For example, 270° becomes 90°.
				if (t > Constants.EU_PI) {
					angleInRange = Constants.EU_2PI - t;
				} else {
					angleInRange = t;
				}
			}
			break;

		case 3:
			{
				final double t = Math2.fmod(c, Constants.EU_2PI);
				// Folds into [0°, 90°] or [270°, 360°). For example, 120° becomes 60° and 200°
				// becomes 340°.
				if (t <= Constants.EU_PI_OVER_2 || t >= Constants.EU_3PI_OVER_2) {					
					angleInRange = t;
				} else if (t <= Constants.EU_PI) {
					angleInRange = Constants.EU_PI - t;
				} else {
					angleInRange = Constants.EU_2PI - (t - Constants.EU_PI);
				}
			}
			break;

		case 4:
			{
				// Reduces modulo π, then mirrors into [0, π/2]. For example, 190° becomes 10°, and
				// 100° becomes 80°.
				final double t = Math2.fmod(c, Constants.EU_PI);
				if (t > Constants.EU_PI_OVER_2) {
					angleInRange = Constants.EU_PI - t;
				} else {
					angleInRange = t;
				}
			}
			break;
			
		default:
			throw new IllegalArgumentException("Unknown Symmetry " + sym);
		}
		return angleInRange;
	}

	/**
	 * Rounds a double.
	 * 
	 * @param value
	 * @param decimals
	 * 
	 * @return the rounded double to the number of decimal places required.
	 */
	public static double round(final double value, final int decimals) {
		// Math.round rounds halves up. For example, round(1.2345, 2) computes 123.45, rounds it to
		// 123, and returns 1.23.
		final double factor = Math.pow(TEN, decimals);
		return Math.round(value * factor) / factor;
	}

	/**
	 * Gets a value by 3 point, non-linear, interpolation using the x and y value pairs provided.
	 * <p>
	 * 
	 * @param k
	 *            the x value to get the matching y value for
	 * @param p1
	 *            the first reference point (y1, x1)
	 * @param p2
	 *            the second reference point (y2, x2)
	 * @param p3
	 *            the third reference point (y3, x3)
	 * 
	 * @return the y value corresponding to k
	 */
	public static double interpolateKeepPositive(double k, Pair p1, Pair p2, Pair p3) {

		// All three x values must differ, otherwise the Lagrange terms divide by zero.
		if (p1.getX() == p2.getX()) {
			throw new IllegalArgumentException("3 point interpolation: p1 and p2 have same X value " + p1 + p2);
		}
		if (p1.getX() == p3.getX()) {
			throw new IllegalArgumentException("3 point interpolation: p1 and p3 have same X value " + p1 + p3);
		}
		if (p2.getX() == p3.getX()) {
			throw new IllegalArgumentException("3 point interpolation: p2 and p3 have same X value " + p2 + p3);
		}
		
			double val = Lagrange.interpolate(k, p1, p2, p3);
			// A negative result is replaced by a two-point interpolation. The three pairs are put
			// in Pair's natural order, then the first two are used when k is below the middle
			// pair's x, otherwise the last two.
			if (val < 0.0) {
				// get positive value back
				ArrayList<Pair> pairs = new ArrayList<Pair>();
				pairs.add(p1);
				pairs.add(p2);
				pairs.add(p3);
				Collections.sort(pairs);
				if (k < pairs.get(1).getX()) {
					val = Lagrange.interpolate(k, pairs.get(0), pairs.get(1));
					return val;
				} else {
					val = Lagrange.interpolate(k, pairs.get(1), pairs.get(2));
					return val;
				}
			}
			return val;
	}	
}

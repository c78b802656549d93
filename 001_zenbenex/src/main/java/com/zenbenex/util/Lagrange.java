package com.zenbenex.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Lagrangian interpolation functions.
 */
public final class Lagrange {
	/** LOGGER */
	private static final Logger LOGGER = Logger.getLogger(Lagrange.class.getName());

	private Lagrange() {
		//prevent instantiation
	}

	/**
	 * Static function to do Lagrangian 3 point interpolation.
	 * <p>
	 * @param knownx the X value to calculate the Y value at
	 * @param pair1 pair one
	 * @param pair2 pair two 
	 * @param pair3 pair three
	 * @return the interpolated point
	 */
	public static double interpolate(final double knownx, final Pair pair1, final Pair pair2, final Pair pair3){
		
		// Each basis term is 1 at its own x and 0 at the other two. For example, (0,0), (1,1),
		// (2,4) at x = 3 gives 0 - 3 + 12 = 9.
		final double result = pair1.getY() * ((knownx - pair2.getX()) * (knownx - pair3.getX()) /
						((pair1.getX()- pair2.getX()) * (pair1.getX() - pair3.getX())))
				+ pair2.getY() * ((knownx - pair1.getX()) * (knownx - pair3.getX()) /
						((pair2.getX()- pair1.getX()) * (pair2.getX() - pair3.getX())))
				+ pair3.getY() * ((knownx - pair1.getX()) * (knownx - pair2.getX()) /
						((pair3.getX()- pair1.getX()) * (pair3.getX() - pair2.getX())));

		// Two equal x values divide by zero, which yields infinity or NaN. That case is reported
		// as IllegalArgumentException.
		if (Double.isInfinite(result) || Double.isNaN(result)) {
			throw new IllegalArgumentException("Lagrange interpolate with 3 failed:" +result);
		}
		
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.finer("double, Pair, Pair, Pair - knownX=" + knownx + ", pair1=" + pair1
					 + ", pair2=" + pair2 + ", pair3=" + pair3 + ", result=" + result);
		}

		return result;
	}
	
	/**
	 * Static function to do Lagrangian 2 point interpolation. See Math2.interpolateKeepPositive
	 * for a 3 point interpolation.
	 * <p>
	 * @param knownx the X value to calculate the Y value at
	 * @param pair1 pair one
	 * @param pair2 pair two 
	 * @return the interpolated point
	 */
	public static double interpolate(final double knownx, final Pair pair1, final Pair pair2){
		
		// Straight line through both points. For example, (0,0) and (2,4) at x = 1 gives 2.
		final double result = pair1.getY() * ((knownx - pair2.getX())/ (pair1.getX() - pair2.getX()))
						+ pair2.getY() * ((knownx - pair1.getX()) /	(pair2.getX() - pair1.getX()))
						;

		if (Double.isInfinite(result) || Double.isNaN(result)) {
			throw new IllegalArgumentException("Lagrange interpolate with 2 failed:" +result);
		}
		return result;
	}
}

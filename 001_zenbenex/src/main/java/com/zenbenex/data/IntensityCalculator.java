package com.zenbenex.data;

/**
 * Calculates a light intensity value in a given direction. Implementors can
 * provide any method they see fit to obtain a result.
 * 
 */
public interface IntensityCalculator {

	/**
	 * Getter for the intensity value in the given direction.
	 * 
	 * @param calpha
	 *            orientation angle of the plane
	 * @param cbeta
	 *            orientation angle (gamma) within the angle
	 */
	double getIntensity(double calpha, double cbeta);
}

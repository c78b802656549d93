package com.zenbenex.data;

/**
 * 
 * Defines strategy for calculating intensities from any angle in 3D space between 0 and Pi for gamma and 0 to 2 Pi for C.
 *
 */
public abstract class AbstractIntensityCalculatorStrategy implements IntensityCalculator {
	/** c vs gamma */
	private final ICGamma cGamma;

	/**
	 * Forbid direct constructions.
	 */
	@SuppressWarnings("unused")
	private AbstractIntensityCalculatorStrategy() {
		// Private, so subclasses must supply an ICGamma.
		cGamma = null;
	}

	/**
	 * Injected values.
	 * 
	 * @param cGamma
	 */
	public AbstractIntensityCalculatorStrategy(ICGamma cGamma) {
		this.cGamma = cGamma;
	}

	/**
	 * Find the requested intensity at (c, gamma) position in Eulumdat coordinates.
	 * 
	 * @param c
	 *            in Radians
	 * @param gamma
	 *            in Radians
	 * 
	 * @return the intensity
	 */
	@Override
	public abstract double getIntensity(double c, double gamma);

	/*
	 * Do the math on Gamma.
	 */
	protected final int angle2GammaIndex(double gammaRads) {

		// wrong angle check
		if(gammaRads < 0.0 || gammaRads > Math.PI) {
			throw new IllegalArgumentException("Gamma must be between 0.0 and PI");
		}

		int index = 0;
		// Only a step of exactly +0.0 selects the nearest-angle search. Any other step uses direct
		// division.
		if(Double.doubleToLongBits(getCGamma().getDg()) == Double.doubleToLongBits(0.0)) {
			// find closest match by comparatively searching all gamma indices
			double gammaDegree = degrees(gammaRads);
			index = 0;
			int newIndex;
			for(newIndex = 0; newIndex < getCGamma().getAnglesGammaNumber(); newIndex++) {
				// Assumes ascending angles: it stops at the first angle farther than the best so
				// far, and ties go to the later index.
				if(Math.abs(gammaDegree - getCGamma().getAngleGamma(newIndex)) <= Math
						.abs(gammaDegree - getCGamma().getAngleGamma(index))) {
					index = newIndex;
				} else {
					return index;
				}
			}
			// The loop ran to the end, so the last angle is nearest.
			index = newIndex - 1;
		} else {
			// Example: step 5°, gamma 0.2 rad = 11.46°, and 11.46 / 5 rounds to index 2.
			index = (int) Math.round(degrees(gammaRads) / getCGamma().getDg());
			// Example: Ng 19, step 5°, gamma π gives 36, clamped to 18.
			index = index >= getCGamma().getNg() ? getCGamma().getNg() - 1 : index;
		}
		return index;
	}

	/*
	 * Do the math on C. C is found from direct plane position, as opposed to intermediate angle.
	 */
	protected final int angle2CIndex(double cRads) {
		return cGamma.findCPlaneIndex(cRads);
	}

	/**
	 * Getter for the data
	 * 
	 * @return the data
	 */
	protected final ICGamma getCGamma() {
		return cGamma;
	}

	/**
	 * Convert from degrees to radians
	 * 
	 * @param degree
	 * @return
	 * 
	 */
	protected static double rad(double degree) {
		return Math.PI / 180.0 * degree;
	}

	/**
	 * Convert from radians to degrees
	 * 
	 * @param radian
	 * @return
	 * 
	 * 
	 */
	protected static double degrees(double radian) {
		return 180.0 / Math.PI * radian;
	}

}

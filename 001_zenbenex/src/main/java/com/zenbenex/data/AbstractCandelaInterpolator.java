package com.zenbenex.data;

/**
 * This abstract strategy defines an interpolator for candela values at requested angle pairs (c, gamma) in eulumdat coordinate sytem. Each
 * implementation uses a specific interpolation algorithm.
 * 
 *
 */
public abstract class AbstractCandelaInterpolator implements CandelaInterpolator {

	/** holds data for operations like calculating a value */
	private final Ies data;

	/**
	 * The reference is kept as given, and subclasses reach it through getData().
	 */
	public AbstractCandelaInterpolator(Ies data) {
		this.data = data;
	}

	/**
	 * Convert from degrees to radians
	 * 
	 * @param degree
	 * @return
	 * 
	 */
	protected static double rad(double degree) {
		// Example: rad(180) = π, rad(90) ≈ 1.5708.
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
		// Example: degrees(π / 2) = 90. getCandela takes c and gamma in radians.
		return 180.0 / Math.PI * radian;
	}

	/**
	 * returns the value at pair (c, gamma)
	 * 
	 * @param c
	 *            in radians
	 * @param gamma
	 *            in radians
	 * 
	 * @return the value at requested position
	 */
	@Override
	public abstract double getCandela(double c, double gamma);

	/**
	 * Getter for the data
	 * @return the data
	 */
	protected final Ies getData() {
		return data;
	}

}

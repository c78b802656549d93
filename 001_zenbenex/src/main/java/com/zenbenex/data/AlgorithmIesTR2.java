package com.zenbenex.data;

import com.zenbenex.exceptions.NotYetImplementedException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * Grouped IES algorithms. These routines require complete 3D sampling via the IntensityCalculator implementation.
 *
 */
public final class AlgorithmIesTR2 {
	private final static String MPR_FAILS_POSSIBLE_BATWING_IN = "MPR fails, possible BATWING in :";
	private final static String RATIO2 = ", ratio2=";
	private final static String RATIO = ", ratio=";
	private final static Logger LOGGER = Logger.getLogger(AlgorithmIesTR2.class.getName());
	private final static double TWOANDQUARTER_DOUBLE = 2.25;
	private final static double TWO_DOUBLE = 2.0;
	private final static double FOUR_DOUBLE = 4.0;
	private final static double QUARTER_DOUBLE = 0.25;
	private final static double ONEANDHALF_DOUBLE = 1.5;
	private final static double HALF_DOUBLE = 0.5;
	/**
	 * Lower bound for illuminance results; smaller values are returned as 0.0.
	 */
	private final static double LOWERBOUNDS = 1.0e-3d;

	/** has the eulumdat (for size) and integrals (directly in a pinch) */
	private final IEulumdatRO eu;

	public AlgorithmIesTR2(IEulumdatRO eu) {
		this.eu = eu;
	}

	/**
	 * Calculate the illuminance E1 for mounting height h and spacings x and y, summing the sampled intensities according to the symmetry of the
	 * distribution.
	 * 
	 * @param h
	 * @param x
	 * @param y
	 * @return
	 * @throws NotYetImplementedException
	 */
	public double calculateE1(double h, double x, double y) throws NotYetImplementedException {

		double result = 0.0;

		// C_0_180 and QUAD share one sum. NONE is not supported, and any other value is rejected.
		if(Symmetry.ROTATION.equals(eu.getIsym())) {
			result = calculateE1SymRot(h, x, y, result);
		} else if(Symmetry.C_0_180.equals(eu.getIsym()) || Symmetry.QUAD.equals(eu.getIsym())) {
			result = calculateE1SymQuad(h, x, y, result);
		} else if(Symmetry.C_90_270.equals(eu.getIsym())) {
			result = calculateE1SymC90C270(h, x, y, result);
		} else if(Symmetry.NONE.equals(eu.getIsym())) {
			throw new NotYetImplementedException(
				"EU_E1() Not yet implemented for distribution symmetry == " + eu.getIsym().toString());
		} else {
			throw new IllegalArgumentException("EU_E1() unknown Symmetry symmetry == " + eu.getIsym().toString());
		}
		// return nearly 0.0 illuminance values as 0.0
		return result > LOWERBOUNDS ? result : 0.0;

	}

	/**
	 * @param h
	 * @param x
	 * @param y
	 * @param result
	 * @return
	 */
	public double calculateE1SymC90C270(double h, double x, double y, double result) {
		// Sums neighbouring luminaires on an x by y grid. Each term is I(C, gamma)·cos³(gamma),
		// the horizontal illuminance of a point source without the 1/h² factor; callers use h = 1.
		// A weight of 2 stands for two positions with the same intensity. result is the starting
		// value, and calculateE1 passes 0.0. h must be positive, since h = 0 sends every gamma to
		// π/2.
		double tresult = result;
		tresult = calcE1fromAC(h, x, y, tresult);
		tresult = calcE1fromIK(h, x, y, tresult);
		tresult = calcE1fromB(h, y, tresult);
		tresult = calcE1fromJ(h, y, tresult);
		tresult = calcE1fromE(h, x, tresult);
		tresult = calcE1fromG(h, x, tresult);
		tresult = calcE1fromD(h, x, y, tresult);
		tresult = calcE1fromL(h, x, y, tresult);
		tresult = calcE1fromM(h, x, y, tresult);
		tresult = calcE1fromO(h, x, y, tresult);
		tresult = calcE1fromN(h, y, tresult);
		tresult = calcE1fromH(h, x, tresult);
		tresult = calcE1fromP(h, x, y, tresult);
		// The luminaire straight above adds I(0, 0) with cos = 1.
		tresult = tresult + eu.getIntensity(0.0, 0.0);
		return tresult;
	}

	private double calcE1fromP(double h, double x, double y, double tresult) {
		// Example: x = y = 1, h = 1 gives r = 2.83, gamma = 70.5° and cos³ ≈ 0.037.
		double r = Math.sqrt(TWO_DOUBLE * x * TWO_DOUBLE * x + TWO_DOUBLE * y * TWO_DOUBLE * y);
		double beta = Math.atan(r / h);
		double c = Math.cos(beta);
		double g = Math.atan(TWO_DOUBLE * x / (TWO_DOUBLE * y));
		tresult = tresult + eu.getIntensity(g, beta) * c * c * c;
		return tresult;
	}

	private double calcE1fromH(double h, double x, double tresult) {
		double beta = Math.atan(TWO_DOUBLE * x / h);
		double c = Math.cos(beta);
		tresult = tresult + eu.getIntensity(Math.PI * HALF_DOUBLE, beta) * c * c * c;
		return tresult;
	}

	private double calcE1fromN(double h, double y, double tresult) {
		double beta = Math.atan(TWO_DOUBLE * y / h);
		double c = Math.cos(beta);
		tresult = tresult + eu.getIntensity(0.0, beta) * c * c * c;
		return tresult;
	}

	private double calcE1fromO(double h, double x, double y, double tresult) {
		double r = Math.sqrt(x * x + TWO_DOUBLE * y * TWO_DOUBLE * y);
		double beta = Math.atan(r / h);
		double c = Math.cos(beta);
		double g = Math.atan(x / (TWO_DOUBLE * y));
		tresult = tresult + eu.getIntensity(g, beta) * c * c * c;
		return tresult;
	}

	private double calcE1fromM(double h, double x, double y, double tresult) {
		double r = Math.sqrt(x * x + TWO_DOUBLE * y * TWO_DOUBLE * y);
		double beta = Math.atan(r / h);
		double c = Math.cos(beta);
		double g;
		g = Math.atan(-x / (TWO_DOUBLE * y));
		tresult = tresult + eu.getIntensity(g, beta) * c * c * c;
		return tresult;
	}

	private double calcE1fromL(double h, double x, double y, double tresult) {
		double r = Math.sqrt(TWO_DOUBLE * x * TWO_DOUBLE * x + y * y);
		double beta = Math.atan(r / h);
		double c = Math.cos(beta);
		double g = Math.atan(-TWO_DOUBLE * x / y);
		tresult = tresult + eu.getIntensity(g, beta) * c * c * c;
		return tresult;
	}

	private double calcE1fromD(double h, double x, double y, double tresult) {
		double r = Math.sqrt(TWO_DOUBLE * x * TWO_DOUBLE * x + y * y);
		double beta = Math.atan(r / h);
		double c = Math.cos(beta);
		double g = Math.atan(TWO_DOUBLE * x / y);
		tresult = tresult + eu.getIntensity(g, beta) * c * c * c;
		return tresult;
	}

	private double calcE1fromG(double h, double x, double tresult) {
		double beta = Math.atan(x / h);
		double c = Math.cos(beta);
		tresult = tresult + eu.getIntensity(Math.PI * HALF_DOUBLE, beta) * c * c * c;
		return tresult;
	}

	private double calcE1fromE(double h, double x, double tresult) {
		double beta = Math.atan(x / h);
		double c = Math.cos(beta);
		tresult = tresult + eu.getIntensity(Math.PI + Math.PI * HALF_DOUBLE, beta) * c * c * c;
		return tresult;
	}

	private double calcE1fromJ(double h, double y, double tresult) {
		double beta = Math.atan(y / h);
		double c = Math.cos(beta);
		tresult = tresult + eu.getIntensity(TWO_DOUBLE * Math.PI, beta) * c * c * c;
		return tresult;
	}

	private double calcE1fromB(double h, double y, double tresult) {
		double beta = Math.atan(y / h);
		double c = Math.cos(beta);
		tresult = tresult + eu.getIntensity(0.0, beta) * c * c * c;
		return tresult;
	}

	private double calcE1fromIK(double h, double x, double y, double tresult) {
		double r = Math.sqrt(x * x + y * y);
		double beta = Math.atan(r / h);
		double c = Math.cos(beta);
		double g;
		g = Math.atan(x / y);
		tresult = tresult + TWO_DOUBLE * eu.getIntensity(g, beta) * c * c * c;
		return tresult;
	}

	private double calcE1fromAC(double h, double x, double y, double tresult) {
		double r = Math.sqrt(x * x + y * y);
		double beta = Math.atan(r / h);
		double c = Math.cos(beta);
		double g;
		// atan keeps C between -π/2 and π/2, so the mirrored side is passed as a negative C. y = 0
		// gives -π/2 for positive x.
		g = Math.atan(-x / y);
		tresult = tresult + TWO_DOUBLE * eu.getIntensity(g, beta) * c * c * c;
		return tresult;
	}

	/**
	 * @param h
	 * @param x
	 * @param y
	 * @param result
	 * @return
	 */
	public double calculateE1SymQuad(double h, double x, double y, double result) {
		// Mirrored positions are folded into weight-2 terms. result is the starting value.
		double tresult = result;
		double r, beta, g, c;
		tresult = calcE1fromAC(h, x, y, tresult);

		r = Math.sqrt((x * x) + (y * y));
		beta = Math.atan(r / h);
		c = Math.cos(beta);
		g = Math.atan(x / y);
		tresult = tresult + TWO_DOUBLE * eu.getIntensity(g, beta) * c * c * c;
		beta = Math.atan(y / h);
		c = Math.cos(beta);
		tresult = tresult + TWO_DOUBLE * eu.getIntensity(0.0, beta) * c * c * c;

		tresult = calcE1fromE(h, x, tresult);

		tresult = calcE1fromG(h, x, tresult);

		r = Math.sqrt(4 * (x * x) + (y * y));
		beta = Math.atan(r / h);
		c = Math.cos(beta);
		g = Math.atan(TWO_DOUBLE * x / y);
		tresult = tresult + TWO_DOUBLE * eu.getIntensity(g, beta) * c * c * c;

		tresult = calcE1fromM(h, x, y, tresult);
		tresult = calcE1fromO(h, x, y, tresult);
		tresult = calcE1fromN(h, y, tresult);

		tresult = calcE1fromH(h, x, tresult);

		tresult = calcE1fromP(h, x, y, tresult);
		tresult = tresult + eu.getIntensity(0.0, 0.0);
		return tresult;
	}

	/**
	 * @param h
	 * @param x
	 * @param y
	 * @param result
	 * @return
	 */
	public double calculateE1SymRot(double h, double x, double y, double result) {
		// Rotational symmetry makes intensity depend on gamma only, so every sample uses C = 0.
		// Weight 4 covers the four diagonal neighbours (±x, ±y).
		double beta = Math.atan(Math.sqrt(x * x + y * y) / h);
		double c = Math.cos(beta);
		double tresult = FOUR_DOUBLE * eu.getIntensity(0, beta) * c * c * c;

		beta = Math.atan(y / h);
		c = Math.cos(beta);
		tresult = tresult + TWO_DOUBLE * eu.getIntensity(0, beta) * c * c * c;

		beta = Math.atan(x / h);
		c = Math.cos(beta);
		tresult = tresult + TWO_DOUBLE * eu.getIntensity(0, beta) * c * c * c;

		beta = Math.atan(Math.sqrt(FOUR_DOUBLE * x * x + y * y) / h);
		c = Math.cos(beta);
		tresult = tresult + TWO_DOUBLE * eu.getIntensity(0, beta) * c * c * c;

		beta = Math.atan(Math.sqrt((x * x) + FOUR_DOUBLE * y * y) / h);
		c = Math.cos(beta);
		tresult = tresult + TWO_DOUBLE * eu.getIntensity(0, beta) * c * c * c;
		tresult = calcE1fromN(h, y, tresult);

		// calcE1fromN uses its second argument only as a distance, so passing x gives the point at
		// 2x on the other axis.
		tresult = calcE1fromN(h, x, tresult);

		beta = Math.atan(Math.sqrt(FOUR_DOUBLE * x * x + FOUR_DOUBLE * y * y) / h);
		c = Math.cos(beta);
		tresult = tresult + eu.getIntensity(0, beta) * c * c * c;

		tresult = tresult + eu.getIntensity(0, 0);

		return tresult;
	}

	/**
	 * Calculate the illuminance E2 for mounting height h and spacings x and y.
	 * 
	 * @param h
	 * @param x
	 * @param y
	 * @return
	 * @throws NotYetImplementedException
	 */
	public double calculateE2(double h, double x, double y) throws NotYetImplementedException {
		double result;
		// C_90_270, C_0_180 and QUAD share one sum. NONE throws NotYetImplementedException.
		if(Symmetry.ROTATION.equals(eu.getIsym())) {
			result = calculateE2SymRot(h, x, y);
		} else if(Symmetry.C_90_270.equals(eu.getIsym()) || Symmetry.C_0_180.equals(eu.getIsym()) || Symmetry.QUAD.equals(eu.getIsym())) {
			result = calculateE2Symmetric(h, x, y);
		} else if(Symmetry.NONE.equals(eu.getIsym())) {
			result = calculateE2NonSymetric(h, x, y);
		} else {
			throw new IllegalArgumentException("EU_E2() unknown Symmetry symmetry == " + eu.getIsym().toString());
		}
		// return nearly 0.0 illuminance values as 0.0
		return result > LOWERBOUNDS ? result : 0.0;
	}

	/**
	 * Currently unimplemented.
	 * 
	 * @param h
	 * @param x
	 * @param y
	 * @return
	 * @throws NotYetImplementedException
	 */
	public double calculateE2NonSymetric(double h, double x, double y) throws NotYetImplementedException {
		throw new NotYetImplementedException("EU_E2() Not yet implemented for distribution symmetry == " + eu.getIsym().toString());
	}

	/**
	 * E2 for a rotationally symmetric distribution.
	 * 
	 * @param h
	 * @param x
	 * @param y
	 * @return
	 */
	@SuppressWarnings("unused")
	public double calculateE2SymRot(double h, double x, double y) {
		// Samples offsets of 0.5 and 1.5 spacings: sqrt(2.25·s) = 1.5·sqrt(s) and sqrt(0.25·s) =
		// 0.5·sqrt(s). Example: x = y = 1, h = 1 gives distances 2.12, 1.58, 1.58 and 0.71. Each
		// weight 4 stands for four mirrored positions.
		double alpha = Math.atan(Math.sqrt(TWOANDQUARTER_DOUBLE * (x * x + y * y)) / h);
		double c = Math.cos(alpha);
		double tresult = (FOUR_DOUBLE) * eu.getIntensity(0.0, alpha) * c * c * c;
		alpha = Math.atan(Math.sqrt(TWOANDQUARTER_DOUBLE * y * y + QUARTER_DOUBLE * x * x) / h);
		c = Math.cos(alpha);
		tresult += (FOUR_DOUBLE) * eu.getIntensity(0.0, alpha) * c * c * c;
		alpha = Math.atan(Math.sqrt(TWOANDQUARTER_DOUBLE * x * x + QUARTER_DOUBLE * y * y) / h);
		c = Math.cos(alpha);
		tresult += (FOUR_DOUBLE) * eu.getIntensity(0.0, alpha) * c * c * c;
		alpha = Math.atan(Math.sqrt(QUARTER_DOUBLE * (x * x + y * y)) / h);
		c = Math.cos(alpha);
		tresult += (FOUR_DOUBLE) * eu.getIntensity(0.0, alpha) * c * c * c;
		return tresult;
	}

	/**
	 * E2 for a symmetric distribution, sampling each point on both sides of the C0 plane.
	 * 
	 * @param h
	 * @param x
	 * @param y
	 * @return
	 */
	public double calculateE2Symmetric(double h, double x, double y) {
		// Here alpha is gamma and beta is C, the reverse of the E1 helpers. Each offset is sampled
		// at +C and -C with weight 2, so it totals 4 like the rotational case.
		double alpha = Math.atan(Math.sqrt(TWOANDQUARTER_DOUBLE * (x * x + y * y)) / h);
		double c = Math.cos(alpha);
		double beta = Math.atan(-x / y);
		double tresult = (TWO_DOUBLE) * eu.getIntensity(beta, alpha) * c * c * c;
		beta = Math.atan(x / y);
		tresult += (TWO_DOUBLE) * eu.getIntensity(beta, alpha) * c * c * c;
		alpha = Math.atan(Math.sqrt(TWOANDQUARTER_DOUBLE * y * y + QUARTER_DOUBLE * x * x) / h);
		c = Math.cos(alpha);
		beta = Math.atan(-HALF_DOUBLE * x / (ONEANDHALF_DOUBLE * y));
		tresult += (TWO_DOUBLE) * eu.getIntensity(beta, alpha) * c * c * c;
		beta = Math.atan(HALF_DOUBLE * x / (ONEANDHALF_DOUBLE * y));
		tresult += (TWO_DOUBLE) * eu.getIntensity(beta, alpha) * c * c * c;
		alpha = Math.atan(Math.sqrt(TWOANDQUARTER_DOUBLE * x * x + QUARTER_DOUBLE * y * y) / h);
		c = Math.cos(alpha);
		beta = Math.atan(-ONEANDHALF_DOUBLE * x / (HALF_DOUBLE * y));
		tresult += (TWO_DOUBLE) * eu.getIntensity(beta, alpha) * c * c * c;
		beta = Math.atan(ONEANDHALF_DOUBLE * x / (HALF_DOUBLE * y));
		tresult += (TWO_DOUBLE) * eu.getIntensity(beta, alpha) * c * c * c;
		alpha = Math.atan(Math.sqrt(QUARTER_DOUBLE * (x * x + y * y)) / h);
		c = Math.cos(alpha);
		beta = Math.atan(-x / y);
		tresult += (TWO_DOUBLE) * eu.getIntensity(beta, alpha) * c * c * c;
		beta = Math.atan(x / y);
		tresult += (TWO_DOUBLE) * eu.getIntensity(beta, alpha) * c * c * c;
		return tresult;
	}

	/**
	 * Calculate SHR max by scanning the spacing to height ratio from below and from above. A difference between both results is logged as a
	 * possible batwing distribution. The MPR threshold is 0.7.
	 */
	public double calculateSHRmax() throws NotYetImplementedException {
		// With h = 1 the spacing x equals the SHR itself.
		double h = 1.0;
		double shrBelow = shrFromBelow(h);
		double shrAbove = shrFromAbove(h);
		// The tolerance equals the 0.01 scan step. The assert fires only with assertions enabled,
		// after the warning has been logged.
		if(Math.abs(shrBelow - shrAbove) >= 0.01) {
			LOGGER.warning(MPR_FAILS_POSSIBLE_BATWING_IN + eu.getFileName() + RATIO + shrBelow + RATIO2 + shrAbove);
		}
		assert Math.abs(shrBelow - shrAbove) < 0.01 : MPR_FAILS_POSSIBLE_BATWING_IN + eu.getFileName()
				+ RATIO + shrBelow + RATIO2 + shrAbove;
		if(shrAbove == 0.0 && shrBelow == 0.0) {
			// The supplier builds the message only if WARNING is logged. The cone angle is twice
			// the half-intensity angle in whole degrees, e.g. 0.2618 rad gives 30.
			LOGGER.log(Level.WARNING,
				() -> String.format("no SHR max calculated, possible NARROW SPOT, in : %s, ratio = %f, ratio2 = %f, coneAngle = %d",
					eu.getFileName(), Double.valueOf(shrBelow), Double.valueOf(shrAbove), Integer.valueOf((int) (2.0 * eu.getHalfIntensityAngle(0.0) * (180.0 / Math.PI)))));

		}
		// The from-above result is returned even when the two scans disagree.
		return shrAbove;
	}

	/**
	 * Scan SHR downwards from 3.5 to 0.5 in 0.01 steps and return the first SHR whose MPR exceeds 0.7. Steps with a zero E1 are skipped.
	 * 
	 * @param h
	 * @return
	 * @throws NotYetImplementedException
	 */
	private double shrFromAbove(double h) throws NotYetImplementedException {
		double shr;
		// Updated before the test, so when no step exceeds 0.7 the result is the lowest SHR with
		// non-zero E1. It is 0.0 only if every E1 was zero.
		double lastShr = 0.0;
		// Repeated subtraction accumulates rounding, so results lie near but not exactly on
		// multiples of 0.01, and 0.5 itself may not be tried.
		for(shr = 3.5; shr >= 0.5; 
			shr = shr - 0.01) {
			double x = shr * h;
			double e1 = calculateE1(h, x, x);
			if(0.0 != e1) {
				double e2 = calculateE2(h, x, x);
				double mpr = e2 / e1;
				lastShr = shr;
				if(mpr > 0.7) {
					break;
				}
			}
		}
		return lastShr;
	}

	/**
	 * Calculate the SHR Max from below by incrementing the shr from 0.5 until a too low MPR is found. Takes the last shr which
	 * still had an MPR above the threshold. Steps with a zero E1 are skipped.
	 * 
	 * @param h
	 * @return
	 * @throws NotYetImplementedException
	 * @see #shrFromAbove(double)
	 */
	private double shrFromBelow(double h) throws NotYetImplementedException {
		double shr;
		double lastShr = 0.0;
		for(shr = 0.5; shr < 3.5; 
			shr += 0.01) {
			double x = shr * h;
			double e1 = calculateE1(h, x, x);
			if(0.0 != e1) {
				double e2 = calculateE2(h, x, x);
				double mpr = e2 / e1;
				// Stops at the first failing step, so a recovery at larger spacings is not seen.
				// Returns 0.0 if the first step with non-zero E1 already fails.
				if(mpr <= 0.7) {
					break;
				}
				lastShr = shr;
			}
		}
		return lastShr;
	}

	/**
	 * 
	 * Calculate the transverse SHR max: starting at SHR max, the largest spacing in one direction for which the MPR stays above 0.7, with the
	 * spacing in the other direction reduced so that the area per luminaire stays the same.
	 * 
	 */
	public double calculateSHRmaxtr() throws NotYetImplementedException {
		double ratio = 0.0;
		double max = calculateSHRmax();
		double h = 1;
		// With an SHR max of 0.0 there is no starting spacing, and the result stays 0.0.
		if(max == 0.0) {
			LOGGER.log(Level.WARNING,
				() -> String.format("no SHR tr calculated, SHR max == 0.0 to start with, possible NARROW SPOT, in: %s, coneAngle = %d",
					eu.getFileName(), Integer.valueOf((int) (2.0 * eu.getHalfIntensityAngle(0.0) * (180.0 / Math.PI)))));
		} else {
			ratio = shrTransverseFromBelow(ratio, max, h);
		}
		return ratio;
	}

	/**
	 * @param ratio
	 * @param max
	 * @param h
	 * @return
	 * @throws NotYetImplementedException
	 */
	private double shrTransverseFromBelow(double ratio, double max, double h) throws NotYetImplementedException {
		double tr;
		double x;
		double y;
		// The first step, tr = max, is the square grid. If it already fails, the passed-in ratio
		// is returned.
		for(tr = max; tr < 3.5; tr += 0.01) {
			// Keeps x·y = max², the area per luminaire. Example: max = 1.2 and tr = 1.6 give a =
			// 0.9, and 1.6·0.9 = 1.44.
			double a = max * max / tr;
			x = tr * h;
			y = a * h;
			double e1 = calculateE1(h, x, y);
			double e2 = calculateE2(h, x, y);
			if(0.0 != e1) {
				double mpr = e2 / e1;
				if(mpr <= 0.7) {
					break;
				}
				ratio = tr;
			}
		}
		return ratio;
	}
}

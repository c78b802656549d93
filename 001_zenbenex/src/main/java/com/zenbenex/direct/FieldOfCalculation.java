package com.zenbenex.direct;

import com.zenbenex.pos3d.LuminaireList;

import java.util.List;

/**
 * A generalized proxy for a quadralateral area
 * 
 */
public class FieldOfCalculation {

	/**
	 * A placeholder for the calculationpoint array.
	 */
	private List<PointOfCalculation> calculationPoints;

	@Override
	public String toString() {
		return String.format(
				" [calculationPoints=%s, longitudinalPoints=%s, transversePoints=%s]",
				calculationPoints, longitudinalPoints, transversePoints);
	}

	/**
	 * The length in points of the longitudinal direction
	 */
	private int longitudinalPoints = 0; // X points

	public final int getLongitudinalPoints() {
		return longitudinalPoints;
	}

	public final int getTransversePoints() {
		return transversePoints;
	}

	/**
	 * The width in points of the transversal direction
	 */
	private int transversePoints = 0; // Y points

	/**
	 * Used only through chaining from the public constructor; on its own it would leave the point
	 * list null.
	 */
	private FieldOfCalculation() {
	};

	/**
	 * creates a field of calculation.
	 * 
	 * @param calculationPoints
	 * @param length
	 * @param width
	 */
	public FieldOfCalculation(final List<PointOfCalculation> calculationPoints, final int length, final int width) {
		this();
		// The list reference is kept as is, so later changes to the caller's list show up in
		// accept and size.
		this.calculationPoints = calculationPoints;
		// The width parameter sets the transverse (Y) count and the length parameter sets the
		// longitudinal (X) count.
		this.transversePoints = width;
		this.longitudinalPoints = length;

	}

	/**
	 * Accept a visitor to this field.
	 * 
	 * @param v
	 *            The visitor
	 */
	public final void accept(final FieldOfCalculationVisitor v, final LuminaireList luminaires) {
		// prepare runs before the first point and done runs after the loop, including after an
		// early stop. If visit throws, done is skipped.
		v.prepare(this);
		for (PointOfCalculation poc : calculationPoints) {
			if (v.visit(poc, luminaires, this)) {
				// if we returned TRUE, we stop the visitor, since it seems
				// to want us to stop.
				break;
			}
		}
		v.done(this);
	}

	public final int size() {
		// This counts the stored points, which need not equal length * width.
		return calculationPoints.size();
	}
}

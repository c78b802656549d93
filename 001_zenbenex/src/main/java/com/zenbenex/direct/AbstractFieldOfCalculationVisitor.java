package com.zenbenex.direct;

import com.zenbenex.pos3d.LuminaireList;

/**
 * When a general form of simple visitor is needed. i.e. this one is only meant
 * to be run once, and the abstract method to override is visit
 *
 */
public abstract class AbstractFieldOfCalculationVisitor implements
		FieldOfCalculationVisitor {

	/**
	 * if it has run once
	 */
	private boolean hasRunOnce = false;

	public abstract boolean visit(PointOfCalculation pt, LuminaireList lums,
			FieldOfCalculation foc);

	/**
	 * The flag is set only here, so a run that throws out of visit never reaches done and the
	 * instance can still be prepared again.
	 */
	public void done(FieldOfCalculation foc) {
		hasRunOnce = true;
	}

	/**
	 * A second accept with the same instance throws IllegalArgumentException before any point is
	 * visited.
	 */
	public void prepare(FieldOfCalculation foc) {
		if (hasRunOnce) {
			throw new IllegalArgumentException("This " + this.getClass().getName() + " instance has already run once");
		}
	}
}

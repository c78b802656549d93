package com.zenbenex.direct;

import com.zenbenex.pos3d.LuminaireList;

/**
 * Very classic visitor pattern
 */
public interface FieldOfCalculationVisitor {

	/**
	 * visits a pointofcalculation
	 * 
	 * @param pt
	 *            - a point in the field of calculation
	 * @param lums
	 *            - the list of luminaires that are affecting the calculation
	 * @param foc
	 *            - the field of calculation
	 * @return return <code>true</code> if this visitor wants to stop early.
	 */
	public boolean visit(PointOfCalculation pt, LuminaireList lums, FieldOfCalculation foc);

	/**
	 * when the visitor is done, this method is run, and we give it the
	 * fieldofcalculation object that got scanned.
	 * 
	 * @param fieldOfCalculation
	 *            - the field that got run through.
	 */
	public void done(FieldOfCalculation fieldOfCalculation);

	/**
	 * prepares and, if necessary, resets the visitor for a new run.
	 * 
	 * @param foc
	 *            - the new fieldofcalculation object.
	 */
	public void prepare(FieldOfCalculation foc);

}

package com.zenbenex.eulumdat.tools.validator.visitor;

import com.zenbenex.data.Eulumdat2;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * 
 * Replace Nadir and Zenith Intensity with overwriting the file
 * 
 */
public class ReplaceNadirZenithVisitor extends AbstractEulumdatQuickFixVisitor {
	private static final String ERROR_WHILE_REPLACING_NADIR = "Error while replacing gamma ";
	private static final String ERROR_WHILE_REPLACING_NADIR1 = " for C-plane ";
	private static final String ERROR_WHILE_REPLACING_NADIR2 = " with ";
	private final double average;
	/**
	 * Indices, not angles: c selects the C-plane and gamma the position within it.
	 */
	private final int c;
	private final int gamma;

	/**
	 * @param average
	 *            new intensity value
	 * @param cIndex
	 *            C-plane index
	 * @param gammaIndex
	 *            gamma index
	 * @param monitor
	 *            progress monitor, may be null
	 * 
	 */
	public ReplaceNadirZenithVisitor(double average, int cIndex, int gammaIndex, IProgressMonitor monitor) {
		super(monitor);
		this.average = average;
		this.c = cIndex;
		this.gamma = gammaIndex;
	}

	/**
	 * A single Eulumdat File has been found. Change it according to visitor
	 */
	public Eulumdat2 applyVisitFix(Eulumdat2 eu) {
		// Only the single intensity at (c, gamma) changes; the rest of the table stays the same.
		eu.setIntensityValue(c, gamma, average);
		return eu;
	}

	@Override
	public String getErrorMessage() {
		// Example: gamma 0, c 3, average 120.5 gives "Error while replacing gamma 0 for C-plane 3
		// with 120.5".
		return ERROR_WHILE_REPLACING_NADIR + gamma + ERROR_WHILE_REPLACING_NADIR1 + c + ERROR_WHILE_REPLACING_NADIR2 + average;
	}

}

package com.zenbenex.eulumdat.tools.validator.visitor;

import com.zenbenex.data.Eulumdat2;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * 
 * Modify all Eulumdat Files in folders. Replace a single DFF
 * 
 */
public class ReplaceDFFVisitor extends AbstractEulumdatQuickFixVisitor {
	/**
	 * Two parts so the index and value fit between them.
	 */
	private static final String ERROR_WHILE_REPLACING_DFF = "Error while replacing DFF[";
	private static final String ERROR_WHILE_REPLACING_DFF2 = "] with ";
	private final double dff;
	private final int k;

	/**
	 * @param dff
	 *            new direct flux factor
	 * @param k
	 *            index of the direct flux factor
	 * @param monitor
	 *            progress monitor, may be null
	 * 
	 */
	public ReplaceDFFVisitor(double dff,int k, IProgressMonitor monitor) {
		super(monitor);
		this.dff = dff;
		this.k = k;
	}

	/**
	 * A single Eulumdat File has been found. Change it according to visitor
	 */
	public Eulumdat2 applyVisitFix(Eulumdat2 eu) {
		// Only the factor at index k changes; all other factors keep their values.
		eu.setDirectFluxFactor(k, dff);
		return eu;
	}

	@Override
	public String getErrorMessage() {
		// Example: k = 2, dff = 0.95 gives "Error while replacing DFF[2] with 0.95".
		return ERROR_WHILE_REPLACING_DFF + k + ERROR_WHILE_REPLACING_DFF2 + dff;
	}

}

package com.zenbenex.eulumdat.tools.validator.visitor;

import com.zenbenex.data.Eulumdat2;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * 
 * Modify all Eulumdat Files in folders
 * 
 */
public class ReplaceDownwardFluxPercentVisitor extends AbstractEulumdatQuickFixVisitor {
	private static final String ERROR_WHILE_REPLACING_DOWNWARDFLUXPERCENT = "Error while replacing downward flux percent ";
	private final double percent;

	/**
	 * @param percent
	 *            new downward flux percentage
	 * @param monitor
	 *            progress monitor, may be null
	 * 
	 */
	public ReplaceDownwardFluxPercentVisitor(double percent, IProgressMonitor monitor) {
		super(monitor);
		this.percent = percent;
	}

	/**
	 * A single Eulumdat File has been found. Change it according to visitor
	 */
	public Eulumdat2 applyVisitFix(Eulumdat2 eu) {
		// The value is stored as given; this class does not check its range.
		eu.setDownWardFluxPercentage(percent);
		return eu;
	}

	@Override
	public String getErrorMessage() {
		// Example: percent = 100.0 gives "Error while replacing downward flux percent 100.0".
		return ERROR_WHILE_REPLACING_DOWNWARDFLUXPERCENT + percent;
	}

}

package com.zenbenex.eulumdat.tools.validator.visitor;

import com.zenbenex.data.Eulumdat2;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * 
 * Replace LOR with new value.
 * 
 */
public class ReplaceLORVisitor extends AbstractEulumdatQuickFixVisitor {
	private static final String ERROR_WHILE_REPLACING_LOR = "Error while replacing LOR with ";
	private final double lor;

	/**
	 * @param lor
	 *            new LOR
	 * @param monitor
	 *            progress monitor, may be null
	 * 
	 */
	public ReplaceLORVisitor(double lor, IProgressMonitor monitor) {
		super(monitor);
		this.lor = lor;
	}

	/**
	 * A single Eulumdat File has been found. Change it according to visitor
	 */
	public Eulumdat2 applyVisitFix(Eulumdat2 eu) {
		// The LOR value is stored through the efficacy setter.
		eu.setEfficacy(lor);
		return eu;
	}

	@Override
	public String getErrorMessage() {
		return ERROR_WHILE_REPLACING_LOR + lor;
	}

}

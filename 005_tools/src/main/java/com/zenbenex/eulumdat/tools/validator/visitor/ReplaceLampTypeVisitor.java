package com.zenbenex.eulumdat.tools.validator.visitor;

import com.zenbenex.data.Eulumdat2;

import net.jcip.annotations.ThreadSafe;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * 
 * Modify all Eulumdat Files in folders
 * 
 */
@ThreadSafe
public class ReplaceLampTypeVisitor extends AbstractEulumdatQuickFixVisitor {
	private static final String ERROR_WHILE_CHANGING_LAMPTYPE = "Error while renaming lamp type ";
	/**
	 * Selects the lamp set; only that set's type changes.
	 */
	private final int index;
	private final String newLamp;

	/**
	 * @param newLamp
	 *            new lamp type
	 * @param index
	 *            index of the lamp set
	 * @param monitor
	 *            progress monitor, may be null
	 * 
	 */
	public ReplaceLampTypeVisitor(String newLamp, int index, IProgressMonitor monitor) {
		super(monitor);
		this.index = index;
		this.newLamp = newLamp;
	}

	/**
	 * A single Eulumdat File has been found. Change it according to visitor
	 */
	@Override
	public Eulumdat2 applyVisitFix(Eulumdat2 eu) {
		// The lamp set at index must exist in every file visited.
		eu.getLampSet(index).setType(newLamp);
		return eu;
	}

	@Override
	public String getErrorMessage() {
		return ERROR_WHILE_CHANGING_LAMPTYPE + newLamp;
	}

	@Override
	public String getProgressMessage() {
		// Example: newLamp "LED" in file a.ldt gives "Changing to 'LED' in a.ldt".
		return "Changing to '" + newLamp + "' in " + getFile().getName();
	}
}

package com.zenbenex.eulumdat.tools.validator.visitor;

import com.zenbenex.data.Eulumdat2;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * 
 * Modify all Eulumdat Files in folders
 * 
 */
public class RenameManufacturerVisitor extends AbstractEulumdatQuickFixVisitor {
	private static final String ERROR_WHILE_RENAMING_MANUFACTURER = "Error while renaming manufacturer ";
	private final String brand;

	/**
	 * @param brand
	 *            new manufacturer name
	 * @param monitor
	 *            progress monitor, may be null
	 * 
	 */
	public RenameManufacturerVisitor(String brand, IProgressMonitor monitor) {
		super(monitor);
		this.brand = brand;
	}

	/**
	 * A single Eulumdat File has been found. Change it according to visitor
	 */
	public Eulumdat2 applyVisitFix(Eulumdat2 eu) {
		// Every visited file gets the same manufacturer name regardless of its current value.
		eu.setProductBrand(brand);
		return eu;
	}

	@Override
	public String getErrorMessage() {
		// Example: "Error while renaming manufacturer Acme".
		return ERROR_WHILE_RENAMING_MANUFACTURER + brand;
	}

}

package com.zenbenex.eulumdat.tools.validator.visitor;

import com.zenbenex.data.Eulumdat2;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * 
 * Modify all Eulumdat Files in folders
 * 
 */
public class OverwriteProductCodeVisitor extends AbstractEulumdatQuickFixVisitor {
	/**
	 * Example message: "Error while overwriting Product Code ABC123".
	 */
	private static final String ERROR_WHILE_OVERWRITING_PRODUCTCODE = "Error while overwriting Product Code ";
	private final String productCode;

	public OverwriteProductCodeVisitor(String productCode, IProgressMonitor monitor) {
		super(monitor);
		this.productCode = productCode;
	}

	/**
	 * A single Eulumdat File has been found. Change it according to visitor
	 */
	public Eulumdat2 applyVisitFix(Eulumdat2 eu) {
		// Every visited file gets the same code regardless of its current value.
		eu.setProductCode(productCode);
		return eu;
	}

	@Override
	public String getErrorMessage() {
		return ERROR_WHILE_OVERWRITING_PRODUCTCODE + productCode;
	}
}

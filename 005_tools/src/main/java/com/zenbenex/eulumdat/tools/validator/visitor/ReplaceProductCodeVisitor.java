package com.zenbenex.eulumdat.tools.validator.visitor;

import com.zenbenex.data.Eulumdat2;
import com.zenbenex.util.StringUtils;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * 
 * Modify all Eulumdat Files in folders
 * 
 */
public class ReplaceProductCodeVisitor extends AbstractEulumdatQuickFixVisitor {
	private static final String ERROR_WHILE_REPLACING_PRODUCTCODE = "Error while replacing Product Code {line 10) with ";

	/**
	 * Names the existing field whose value becomes the new product code.
	 */
	public enum ReplaceWith {
		Filename, Productname
	}

	private final ReplaceWith alternative;

	/**
	 * @param alternative
	 *            replace with ...
	 * @param monitor
	 *            progress monitor, may be null
	 * 
	 */
	public ReplaceProductCodeVisitor(ReplaceWith alternative, IProgressMonitor monitor) {
		super(monitor);
		this.alternative = alternative;
	}

	/**
	 * A single Eulumdat File has been found. Change it according to visitor
	 */
	public Eulumdat2 applyVisitFix(Eulumdat2 eu) {
		// The new code is taken from the file being visited, so each file may get a different
		// value.
		switch (alternative) {
		case Filename:
			// Both sources are unquoted before being stored as the product code.
			eu.setProductCode(StringUtils.unquote(eu.getFileName()));
			break;
		case Productname:
			eu.setProductCode(StringUtils.unquote(eu.getProductName()));
			break;
		}
		return eu;
	}

	@Override
	public String getErrorMessage() {
		return ERROR_WHILE_REPLACING_PRODUCTCODE + alternative;
	}

}

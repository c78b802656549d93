package com.zenbenex.eulumdat.tools.validator.visitor;

import com.zenbenex.data.Eulumdat2;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * 
 * Update the filename field from the file system entry in eulumdat-file
 * 
 */
public class UpdateFieldFromFilenameVisitor extends AbstractEulumdatQuickFixVisitor {
	
	private static final String ERROR_WHILE_RENAMING_MANUFACTURER = "Error while updating field ";
	/**
	 * Drops the last extension only, e.g. "LUM01.v2.ldt" gives "LUM01.v2"; a name without a dot
	 * makes lastIndexOf return -1, and substring then throws.
	 */
	protected static String properName(IFile file) {
		return file.getName().substring(0, file.getName().lastIndexOf('.'));
	}

	/**
	 * Kept so getErrorMessage can name the value; null until the first applyVisitFix.
	 */
	private String properName;
	
	public UpdateFieldFromFilenameVisitor(IProgressMonitor monitor) {
		super(monitor);
	}

	/**
	 * A single Eulumdat File has been found. Change it according to visitor
	 */
	public Eulumdat2 applyVisitFix(Eulumdat2 eu) {
		properName = properName(getFile());
		// The stored file name field is replaced by the workspace file name, without its
		// extension.
		eu.setFileName(properName);
		return eu;
	}

	@Override
	public String getErrorMessage() {
		return ERROR_WHILE_RENAMING_MANUFACTURER + properName;
	}

}

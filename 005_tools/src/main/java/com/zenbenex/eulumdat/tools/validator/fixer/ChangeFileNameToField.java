package com.zenbenex.eulumdat.tools.validator.fixer;

import com.zenbenex.eulumdat.tools.editors.eulumdat.EulumdatEditor;
import com.zenbenex.eulumdat.tools.validator.EulumdatValidatorLogger;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IPath;

/**
 * Marker resolution that changes filename to match Eulumdat data field
 * 
 */
public class ChangeFileNameToField extends AbstractEulumdatProblemFixer {

	private IMarker originalMarker;
	private static final String NAME = "com.zenbenex.eulumdat.tools.validator.checker.FilenameMatchCheck";

	/**
	 * Empty constructor
	 */
	public ChangeFileNameToField() {
		// Do nothing
	}

	/**
	 * Constructor
	 * 
	 * @param originalMarker
	 *            that has been selected by the user
	 */
	public ChangeFileNameToField(IMarker originalMarker) {
		this.originalMarker = originalMarker;
	}

	@Override
	public String getLabel() {
		return "Change filename to field value";
	}

	@Override
	protected void fixTheProblem(IMarker marker) {
		// Keeps the folder and the extension and swaps in the unquoted field value. For example,
		// "dir/old.ldt" with the field "\"new\"" gives "dir/new.ldt".
		IPath newName = this.file.getProjectRelativePath().removeLastSegments(1).addTrailingSeparator()
				.append(unquote(eulumdat.getFileName())).addFileExtension(file.getFileExtension());
		String newNameString = newName.toString();
		// The computed name is only logged; the file itself is written through the editor's Save
		// As.
		EulumdatValidatorLogger.logInfo("New name will be " + newNameString);
		((EulumdatEditor) part).doSaveAs();
	}

	@Override
	protected boolean isValidOther(IMarker markerToCheck) {
		assert (this.originalMarker != null);

		// Ignore the marker that the user selected though!
		if (markerToCheck.equals(this.originalMarker)) {
			return false;
		}
		// Ignore markers in resources that are not accessible
		if (!markerToCheck.getResource().isAccessible()) {
			return false;
		}
		// Ignore markers in resources that are not open in an editor
		if (!isOpenInEditor(markerToCheck.getResource())) {
			return false;
		}
		// If they are the same kind of marker (by name)
		return NAME.equals(getCheckerName(markerToCheck));
	}

}

package com.zenbenex.eulumdat.tools.validator.fixer;

import com.zenbenex.eulumdat.tools.validator.EulumdatValidatorLogger;
import com.zenbenex.eulumdat.tools.validator.visitor.UpdateFieldFromFilenameVisitor;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Marker resolution that changes Eulumdat data file field to match file resource name
 * 
 * 
 */
public class ChangeFieldToFileName extends AbstractEulumdatBackgroundProblemFixer {

	private static final String NAME = "com.zenbenex.eulumdat.tools.validator.checker.FilenameMatchCheck";

	private IMarker originalMarker;

	/**
	 * Empty constructor
	 */
	public ChangeFieldToFileName() {
		// Do nothing
	}

	/**
	 * Constructor
	 * 
	 * @param originalMarker
	 *            that has been selected by the user
	 */
	public ChangeFieldToFileName(IMarker originalMarker) {
		this.originalMarker = originalMarker;
	}

	@Override
	public String getLabel() {
		return "Change field value to filename";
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

	@Override
	protected void fixTheProblem(IMarker marker, IProgressMonitor progress) {
		try {
			// The visitor updates the field in the marker's own resource.
			marker.getResource().accept(new UpdateFieldFromFilenameVisitor(progress));
		} catch (CoreException e) {
			EulumdatValidatorLogger.logError(e);
		}
	}
}

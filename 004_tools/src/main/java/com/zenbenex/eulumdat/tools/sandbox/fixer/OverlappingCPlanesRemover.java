/*
 * Quick fix that removes the overlapping 360° C-plane by running a resource visitor over the
 * marker's resource. The marker it was built for supplies the label, and isValidOther lets any
 * different marker with the same check attribute join the same fix.
 */
package com.zenbenex.eulumdat.tools.sandbox.fixer;

import com.zenbenex.eulumdat.tools.sandbox.Logger;
import com.zenbenex.eulumdat.tools.sandbox.visitor.OverlappingCPlanesRemoverVisistor;
import com.zenbenex.eulumdat.tools.validator.fixer.AbstractEulumdatBackgroundProblemFixer;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class OverlappingCPlanesRemover extends AbstractEulumdatBackgroundProblemFixer {

	private IMarker originalMarker;

	public OverlappingCPlanesRemover(IMarker marker) {
		this.originalMarker = marker;
	}

	@Override
	public String getLabel() {
		// Falls back to a placeholder text when the marker has no expected attribute, so the label
		// is not built from null.
		String expected = originalMarker.getAttribute("expected", "ATTRIBUTE NOT FOUND_ATTR");
		return "remove C-Plane for 360° (last one) and reduce count to " + expected;
	}

	@Override
	protected void fixTheProblem(IMarker marker, IProgressMonitor monitor) {
		try {

			marker.getResource().accept(new OverlappingCPlanesRemoverVisistor(monitor));

		} catch (CoreException e) {
			Logger.logError("Error fixing Overlapping C-planes", e);
		}
	}

	@Override
	protected boolean isValidOther(IMarker markerToCheck) {
		if (markerToCheck.equals(originalMarker)) {
			return false;
		}

		boolean valid = false;
		try {
			valid = originalMarker.getAttribute("check")
					.equals(markerToCheck.getAttribute("check"));
		} catch (CoreException e) {
			// A marker whose check attribute cannot be read is left out of the batch.
			return false;
		}
		// TODO test for Expected attribute to be equal for both
		return valid;
	}
}

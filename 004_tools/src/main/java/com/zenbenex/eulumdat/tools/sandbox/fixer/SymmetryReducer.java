/*
 * Quick fix that rewrites files to the symmetry stored in the expected attribute of the marker it
 * was created for. isValidOther chooses which other markers join the batch, and fixTheProblem runs
 * a SymmetryReductionVisistor over each marker's resource with that one expected value.
 */
package com.zenbenex.eulumdat.tools.sandbox.fixer;

import com.zenbenex.eulumdat.tools.sandbox.Logger;
import com.zenbenex.eulumdat.tools.sandbox.participant.SymmetryOptimizer;
import com.zenbenex.eulumdat.tools.sandbox.visitor.SymmetryReductionVisistor;
import com.zenbenex.eulumdat.tools.validator.fixer.AbstractEulumdatBackgroundProblemFixer;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class SymmetryReducer extends AbstractEulumdatBackgroundProblemFixer {
	private IMarker originalMarker;

	public SymmetryReducer(IMarker marker) {
		originalMarker = marker;
	}

	@Override
	public String getLabel() {
		String expected = originalMarker.getAttribute("expected", "ATTRIBUTE NOT FOUND_ATTR");
		return "Reduce to symmetry to " + expected;
	}

	@Override
	protected boolean isValidOther(IMarker markerToCheck) {
		if (markerToCheck.equals(originalMarker)) {
			return false;
		}

		if (!fullVersion) {
			// free version, do not let users mix with file markers
			if (!markerToCheck.getResource().equals(originalMarker.getResource())) {
				return false;
			}
		}

		if (!markerToCheck.getResource().isAccessible()) {
			return false;
		}

		String checkerName = SymmetryOptimizer.ID;
		if (!checkerName.equals(getCheckerName(markerToCheck))) {
			return false;
		}
		// Both sides use the same placeholder default, so markers lacking the attribute compare
		// equal, while markers that expect different symmetries are never batched together.
		String expected = originalMarker.getAttribute("expected", "ATTRIBUTE NOT FOUND_ATTR");
		if (!markerToCheck.getAttribute("expected", "ATTRIBUTE NOT FOUND_ATTR").equals(expected)) {
			return false;
		}

		return true;
	}

	@Override
	protected void fixTheProblem(IMarker marker, IProgressMonitor monitor) {
		// The symmetry always comes from the original marker, not from the marker being fixed; for
		// batched markers, isValidOther has already required the same value.
		String expected = originalMarker.getAttribute("expected", "ATTRIBUTE NOT FOUND_ATTR");
		try {
			marker.getResource().accept(new SymmetryReductionVisistor(expected, monitor));
		} catch (CoreException e) {
			Logger.logError("Error reducing Symmetry", e);
		}
	}
}

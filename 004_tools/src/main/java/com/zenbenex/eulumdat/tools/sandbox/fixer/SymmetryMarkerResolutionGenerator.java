/*
 * Offers quick fixes for symmetry markers: a marker from the symmetry optimizer gets one
 * SymmetryReducer, while markers from the curb aim detector, or with any other or missing check
 * attribute, get an empty array.
 */
package com.zenbenex.eulumdat.tools.sandbox.fixer;

import com.zenbenex.eulumdat.tools.sandbox.participant.CurbAimDetector;
import com.zenbenex.eulumdat.tools.sandbox.participant.SymmetryOptimizer;
import com.zenbenex.eulumdat.tools.validator.fixer.AbstractToolsProblemFixer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IMarkerResolutionGenerator;

public class SymmetryMarkerResolutionGenerator implements IMarkerResolutionGenerator {

	/**
	 * Reads the check attribute with an empty-string default, so the equals calls below never see
	 * null.
	 */
	public static String getCheckerName(IMarker marker) {
		return marker.getAttribute("check", "");
	}

	@Override
	public IMarkerResolution[] getResolutions(IMarker marker) {
		List<AbstractToolsProblemFixer> resolutions = new ArrayList<>();

		String checkerId = getCheckerName(marker);
		if (checkerId.equals(SymmetryOptimizer.ID)) {
			resolutions.add(new SymmetryReducer(marker));
		} else if (checkerId.equals(CurbAimDetector.ID)) {
			// no resolution offered for this checker
		}

		return resolutions.toArray(new IMarkerResolution[resolutions.size()]);
	}
}

/*
 * Offers quick fixes for a problem marker: a marker whose check attribute names the overlapping
 * C-plane detector gets one OverlappingCPlanesRemover, and any other marker gets an empty array.
 */
package com.zenbenex.eulumdat.tools.sandbox.fixer;

import com.zenbenex.eulumdat.tools.sandbox.participant.OverlappingCPlaneDetector;
import com.zenbenex.eulumdat.tools.validator.fixer.AbstractToolsProblemFixer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IMarkerResolutionGenerator;

public class OverlappingCPlanesMarkerResolutionGenerator implements IMarkerResolutionGenerator {

	/**
	 * A marker without a check attribute yields an empty string, which matches no detector ID, so
	 * no resolution is offered.
	 */
	public static String getCheckerName(IMarker marker) {
		return marker.getAttribute("check", "");
	}

	@Override
	public IMarkerResolution[] getResolutions(IMarker marker) {
		List<AbstractToolsProblemFixer> resolutions = new ArrayList<>();

		String checkerId = getCheckerName(marker);
		if (checkerId.equals(OverlappingCPlaneDetector.ID)) {
			resolutions.add(new OverlappingCPlanesRemover(marker));
		}

		return resolutions.toArray(new IMarkerResolution[resolutions.size()]);
	}
}

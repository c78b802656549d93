package com.zenbenex.eulumdat.tools.sandbox.participant;

import com.zenbenex.data.IEulumdat;
import com.zenbenex.eulumdat.tools.participant.AbstractValidatorBuildParticipant;
import com.zenbenex.eulumdat.tools.sandbox.Logger;
import com.zenbenex.eulumdat.tools.validator.EulumdatMarkerUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class OverlappingCPlaneDetector extends AbstractValidatorBuildParticipant {
	public static final String ID = OverlappingCPlaneDetector.class.getName();


	@Override
	public boolean preFile(IFile file, IEulumdat eu, IProgressMonitor monitor) {
		boolean result;
		try {
			result = eu.hasCplane360();
		} catch (Exception e) {
			// treat unreadable C-plane data as overlapping
			result = true;
			// The failure is logged, and the file is still flagged with both markers below.
			Logger.log(IStatus.ERROR, 0, "OverlappingCPlaneDetector exception in "+file.getName(), e);
		}
		if (result) {
			// This count drops the duplicate 360° plane. For example, planes every 15° from 0° to
			// 360° give 25, expected 24. The value is stored on the marker for the remover's
			// label.
			int expected = eu.getNoCPlanes() - 1;
			EulumdatMarkerUtils.addMarker(file,
					"Number of C-planes too large, overlap at 0° and 360°. Expected : " + expected,
					4, IMarker.SEVERITY_ERROR, ID, String.valueOf(expected));
			// The 360° angle is the last C angle, after six lines per lamp set and the ten direct
			// ratios. Example: one lamp set and 25 C-planes give line 26 + 6 + 10 + 25 = 67.
			int errorLine = 26 + eu.getNumberOfLampSets() * 6 + 10 + eu.getNoCPlanes();
			
			EulumdatMarkerUtils.addMarker(file, "C-plane at 360° overlaps with one at 0°, remove!",
					errorLine, IMarker.SEVERITY_ERROR, ID, null);

		}

		return false;
	}
}

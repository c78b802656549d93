/*
 * Build participant that warns when a file's angular steps are coarser than EN 13201-3 allows: a
 * gamma step above 2.5° or a C step above 5°.
 */
package com.zenbenex.eulumdat.tools.sandbox.participant;

import com.zenbenex.data.IEulumdat;
import com.zenbenex.eulumdat.tools.participant.AbstractValidatorBuildParticipant;
import com.zenbenex.eulumdat.tools.validator.EulumdatMarkerUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Both checks run independently: the gamma step is warned on line 7, the C step on line 5.
 */
public class EN13201MinResolution extends AbstractValidatorBuildParticipant {
	public static final String ID = EN13201MinResolution.class.getName();


	@Override
	public boolean preFile(IFile file, IEulumdat eu, IProgressMonitor monitor) {

		// The limit is exclusive: a step of exactly 2.5° passes, while 3° raises the warning.
		if (eu.getDg() > 2.5) {
			EulumdatMarkerUtils.addMarker(file, "EN13201-3:2003 requires maximum vertical angular interval (gamma) of 2.5°",
					7, IMarker.SEVERITY_WARNING, ID, null);
		}
			
		// Example: C-planes every 7.5° exceed 5 and are flagged; 5° steps are not.
		if (eu.getDc() > 5) {
			EulumdatMarkerUtils.addMarker(file, "EN13201-3:2003 requires maximum horizontal angular interval (C) of 5.0°",
					5, IMarker.SEVERITY_WARNING, ID, null);
		}
		
		return false;
	}
}

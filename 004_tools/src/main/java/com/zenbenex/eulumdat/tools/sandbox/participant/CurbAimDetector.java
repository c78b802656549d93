/*
 * Build participant that warns when a file declared with C90-270 symmetry sends less weighted
 * intensity along C90 than along C270. Each plane's values are weighted per gamma angle by the
 * sphere slice weights and summed, and the two sums are compared.
 */
package com.zenbenex.eulumdat.tools.sandbox.participant;

import com.zenbenex.data.Eulumdat2;
import com.zenbenex.data.IEulumdat;
import com.zenbenex.data.SphereUtils;
import com.zenbenex.data.Symmetry;
import com.zenbenex.eulumdat.tools.participant.AbstractValidatorBuildParticipant;
import com.zenbenex.eulumdat.tools.validator.EulumdatMarkerUtils;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;

public class CurbAimDetector extends AbstractValidatorBuildParticipant {
	public static final String ID = CurbAimDetector.class.getName();


	@Override
	public boolean preFile(IFile file, IEulumdat eu, IProgressMonitor monitor) {

		if (Symmetry.C_90_270.equals(eu.getIsym())) {
			// check if C90 has most flux towards C270
			
			ArrayRealVector weights = new ArrayRealVector(SphereUtils.calcSlices(eu));
			// Both casts require eu to be an Eulumdat2; the two indices select the C-planes at 90°
			// and 270°.
			int c90index = Eulumdat2.findCPlaneIndex((Eulumdat2) eu, 90.0);
			ArrayRealVector c90 = new ArrayRealVector(eu.getValueCPlane(c90index));
			int c270index = Eulumdat2.findCPlaneIndex((Eulumdat2) eu, 270.0);
			ArrayRealVector c270 = new ArrayRealVector(eu.getValueCPlane(c270index));
			
			if (c90.dotProduct(weights)/c270.dotProduct(weights) < 0.95) {
				
				EulumdatMarkerUtils.addMarker(file, 
						"File with Symmetry.C90_270 (streetlighting) has most flux towards C270 (curb side)",
						3, IMarker.SEVERITY_WARNING, ID, null);
			}
		}
		
		return false;
	}
}

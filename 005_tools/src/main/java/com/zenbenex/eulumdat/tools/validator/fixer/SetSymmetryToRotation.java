/*
 * Quick fix that resolves a marker by setting the Eulumdat symmetry indicator to ROTATION,
 * whatever the marker's details are.
 */
package com.zenbenex.eulumdat.tools.validator.fixer;

import com.zenbenex.data.Symmetry;

import org.eclipse.core.resources.IMarker;

/**
 * Replace any symmetry with {@link Symmetry#ROTATION}
 * 
 *
 */
public class SetSymmetryToRotation extends AbstractEulumdatProblemFixer {
	@Override
	protected void fixTheProblem(IMarker marker) {
		eulumdat.setIsym(Symmetry.ROTATION);
	}

	@Override
	public String getLabel() {
		return "Set Symmetry to ROTATION";
	}
}

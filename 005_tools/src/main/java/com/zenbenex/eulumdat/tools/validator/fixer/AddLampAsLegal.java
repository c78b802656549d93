/*
 * Resolves unknown-lamp markers by recording the lamp name from the marker's "expected" attribute
 * in 'converter.lamps'. fixTheProblem asks the project's lamp verifier for a correction and passes
 * both names to processLamp. Subclasses override processLamp to choose the replacement; here the
 * name maps to itself. With a full licence, other markers from the same unknown-lamp check can be
 * fixed in one batch.
 */
package com.zenbenex.eulumdat.tools.validator.fixer;

import com.zenbenex.eulumdat.tools.editors.converter.ConverterEditor;
import com.zenbenex.eulumdat.tools.preferences.RegistrationController;

import org.eclipse.core.resources.IMarker;

/**
 * Marker resolution that adds the 'converter.lamp' type automatically to the 'converter.lamps' file
 * 
 * 
 */
public class AddLampAsLegal extends AbstractConversionProblemFixer {

	/**
	 * Excluded from the batch because the selected marker is already being fixed.
	 */
	private IMarker originalMarker;

	@SuppressWarnings("unused")
	private AddLampAsLegal() {
		// Empty constructor not used
	}

	/**
	 * Constructor
	 * 
	 * @param originalMarker
	 *            that has been selected by the user
	 */
	public AddLampAsLegal(IMarker originalMarker) {
		this.originalMarker = originalMarker;
	}

	@Override
	protected void fixTheProblem(IMarker marker) {
		String from = marker.getAttribute("expected", "");
		// The correction is computed even when the chosen processLamp ignores it.
		String to = manager.correct(from);
		processLamp(from, to);
	}

	@Override
	public String getDescription() {
		return getLabel();
	}

	@Override
	public String getLabel() {
		return "Add all unknown lamps in selected files as a legal lightsource to 'converter.lamps'";
	}

	@Override
	protected boolean isValidOther(IMarker markerToCheck) {
		// Without a full licence no other marker is accepted, so only the selected marker is
		// fixed.
		if (RegistrationController.isValidFullLicense(false) && !markerToCheck.equals(originalMarker) && //
		markerToCheck.getAttribute("check", "") //$NON-NLS-1$
				.equals("com.zenbenex.eulumdat.tools.validator.checker.LampTypeKnown.unknown")) {
			return true;
		}

		return false;
	}

	protected void processLamp(String from, String to) {
		// An empty name means the marker had no "expected" attribute and nothing is added.
		if (!from.equals("") && conversionEditor instanceof ConverterEditor) {
			((ConverterEditor) conversionEditor).appendConversion(from, from);
		}
	}
}

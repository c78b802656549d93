/*
 * Adds each unknown lamp to 'converter.lamps' with the replacement "skip", ignoring the correction
 * the lamp verifier computed.
 */
package com.zenbenex.eulumdat.tools.validator.fixer;

import com.zenbenex.eulumdat.tools.editors.converter.ConverterEditor;

import org.eclipse.core.resources.IMarker;

public class AddLampAsSkip extends AddLampAsLegal {

	/**
	 * Constructor
	 * 
	 * @param marker
	 *            that has been selected by the user
	 */
	public AddLampAsSkip(IMarker marker) {
		super(marker);
	}

	@Override
	public String getLabel() {
		return "Add all unknown lamps in selected files as 'skip' lightsource to 'converter.lamps'";
	}

	@Override
	protected void processLamp(String from, String to) {
		// Markers without an "expected" value and editors that are not a ConverterEditor are
		// skipped.
		if (!from.equals("") && conversionEditor instanceof ConverterEditor) {
			((ConverterEditor) conversionEditor).appendConversion(from, "skip");
		}

	}

}

/*
 * Adds each unknown lamp to 'converter.lamps' with the fixed replacement "LED", ignoring the
 * correction the lamp verifier computed.
 */
package com.zenbenex.eulumdat.tools.validator.fixer;

import com.zenbenex.eulumdat.tools.editors.converter.ConverterEditor;

import org.eclipse.core.resources.IMarker;

public class AddLampAsGenericLED extends AddLampAsLegal {

	/**
	 * Constructor
	 * 
	 * @param marker
	 *            that has been selected by the user
	 */
	public AddLampAsGenericLED(IMarker marker) {
		super(marker);
	}

	@Override
	public String getLabel() {
		return "Add all unknown lamps in selected files as 'LED' lightsource to 'converter.lamps'";
	}

	@Override
	protected void processLamp(String from, String to) {
		// Skips markers without an "expected" value and editors that are not a ConverterEditor.
		if (!from.equals("") && conversionEditor instanceof ConverterEditor) {
			((ConverterEditor) conversionEditor).appendConversion(from, "LED");
		}
	}

}

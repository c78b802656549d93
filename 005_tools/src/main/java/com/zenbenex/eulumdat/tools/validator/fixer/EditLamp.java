package com.zenbenex.eulumdat.tools.validator.fixer;

import com.zenbenex.eulumdat.tools.editors.converter.ConverterEditor;

import org.eclipse.core.resources.IMarker;

/**
 * Marker resolution that changes the type for the 'converter.lamp' file by opening the editor and allowing the user to make the change
 * 
 * 
 */
public class EditLamp extends AddLampAsLegal {

	/**
	 * Constructor
	 * 
	 * @param originalMarker
	 *            that has been selected by the user
	 */
	public EditLamp(IMarker originalMarker) {
		super(originalMarker);
	}

	@Override
	public String getLabel() {
		return "Insert/edit lamp replacement in 'converter.lamps'";
	}

	@Override
	protected void processLamp(String from, String to) {
		// Overwrites the existing entry for the lamp with the manager's corrected name. Empty lamp
		// names are skipped.
		if (!from.equals("") && conversionEditor instanceof ConverterEditor) {
			((ConverterEditor) conversionEditor).changeConversion(from, to);
		}
	}
}

package com.zenbenex.eulumdat.tools.validator.fixer;

import com.zenbenex.eulumdat.tools.editors.converter.ConverterEditor;

import org.eclipse.core.resources.IMarker;

/**
 * Marker resolution that adds the 'converter.lamp' type for an 'unknown' LampType that has to be resolved
 * 
 * 
 */
public class AddLampAndEdit extends AddLampAsLegal {

	/**
	 * Constructor
	 * 
	 * @param marker
	 *            that has been selected by the user
	 */
	public AddLampAndEdit(IMarker marker) {
		// Only the marker the user selected is ever fixed.
		super(marker);
	}

	@Override
	public String getLabel() {
		return "Add unknown lamp to 'converter.lamps' and edit replacement";
	}

	@Override
	protected boolean isValidOther(IMarker markerToCheck) {
		// Never process more than one marker at a time
		return false;
	}

	/**
	 * Appends the lamp with an empty replacement so the user can type one in the converter editor.
	 * Empty lamp names are skipped.
	 */
	@Override
	protected void processLamp(String from, String to) {
		if (!from.equals("") && conversionEditor instanceof ConverterEditor) {
			((ConverterEditor) conversionEditor).appendConversion(from, "");
		}
	}

}

package com.zenbenex.eulumdat.tools.validator.fixer;

import org.eclipse.core.resources.IMarker;

/**
 * Marker resolution that replaces the gamma 0 (nadir) values with their average
 * 
 * 
 */
public class AverageNadirValues extends AverageNadirZenithValues {

	/**
	 * Constructor
	 * 
	 * @param originalMarker
	 *            that has been selected by the user
	 */
	public AverageNadirValues(IMarker originalMarker) {
		// Marker selection is handled by AverageNadirZenithValues; only the check id differs.
		super(originalMarker);
	}

	@Override
	public String getLabel() {
		return "Replace all gamma 0 (nadir) values with average";
	}

	/**
	 * Accepts only markers from the nadir check.
	 */
	@Override
	public boolean nameCheck(IMarker markerToCheck) {
		String NAME = "com.zenbenex.eulumdat.tools.validator.checker.MultipleValuesNadirCheck.nadir";
		if (NAME.equals(getCheckerName(markerToCheck))) {
			return true;
		}
		return false;
	}

}

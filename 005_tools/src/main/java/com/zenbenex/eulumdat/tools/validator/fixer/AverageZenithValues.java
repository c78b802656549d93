package com.zenbenex.eulumdat.tools.validator.fixer;

import org.eclipse.core.resources.IMarker;

/**
 * Marker resolution that sets gamma = 180 values equal the average values
 * 
 * 
 */
public class AverageZenithValues extends AverageNadirZenithValues {

	/**
	 * Constructor
	 * 
	 * @param originalMarker
	 *            that has been selected by the user
	 */
	public AverageZenithValues(IMarker originalMarker) {
		// Marker selection is handled by AverageNadirZenithValues; only the check id differs.
		super(originalMarker);
	}

	@Override
	public String getLabel() {
		return "Replace all gamma 180 (zenith) values with average";
	}

	/**
	 * Accepts only markers from the zenith check.
	 */
	@Override
	public boolean nameCheck(IMarker markerToCheck) {
		String NAME = "com.zenbenex.eulumdat.tools.validator.checker.MultipleValuesNadirCheck.zenith";
		if (NAME.equals(getCheckerName(markerToCheck))) {
			return true;
		}
		return false;
	}

}

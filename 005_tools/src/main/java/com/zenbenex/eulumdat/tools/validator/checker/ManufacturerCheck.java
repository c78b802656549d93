/*
 * Warns on row 1 when the product brand does not match the pattern given to getInstance, and gives
 * the pattern as the report data.
 */
package com.zenbenex.eulumdat.tools.validator.checker;

import com.zenbenex.data.IEulumdatRO;

import net.jcip.annotations.Immutable;

import org.eclipse.core.resources.IMarker;

@Immutable
public final class ManufacturerCheck extends AbstractREMatchChecker {

	public static final String ID = "com.zenbenex.eulumdat.tools.validator.checker.ManufacturerCheck";

	private static final String MANUFACTURER_DOES_NOT_MATCH1 = "Manufacturer \"";

	private static final String MANUFACTURER_DOES_NOT_MATCH2 = "\" does not match pattern : ";

	/**
	 * Each call builds a new instance tied to its own pattern; no instance is shared.
	 */
	public static ManufacturerCheck getInstance(final String pattern) {
		ManufacturerCheck temp = new ManufacturerCheck();
		temp.setPattern(pattern);
		return temp;
	}

	private ManufacturerCheck() {

	}

	@Override
	public boolean check(final String file, final IEulumdatRO eu, final ProblemReporter pr) {
		if (matches(eu.getProductBrand())) {
			return true;
		}
		pr.report(MANUFACTURER_DOES_NOT_MATCH1 + eu.getProductBrand() + MANUFACTURER_DOES_NOT_MATCH2 + getPattern(),
				1, IMarker.SEVERITY_WARNING, ID, getPattern());
		return false;
	}
}

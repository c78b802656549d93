/*
 * Warns on row 10 when the product code does not match the pattern given to getInstance, and gives
 * the pattern as the report data.
 */
package com.zenbenex.eulumdat.tools.validator.checker;

import com.zenbenex.data.IEulumdatRO;

import net.jcip.annotations.Immutable;

import org.eclipse.core.resources.IMarker;

@Immutable
public final class ProductCodeCheck extends AbstractREMatchChecker {

	public static final String ID = "com.zenbenex.eulumdat.tools.validator.checker.ProductCodeCheck";

	/**
	 * Each call builds a new instance holding its own pattern.
	 */
	public static ProductCodeCheck getInstance(final String pattern) {
		ProductCodeCheck temp = new ProductCodeCheck();
		temp.setPattern(pattern);
		return temp;
	}

	private ProductCodeCheck() {

	}

	@Override
	public boolean check(final String file, final IEulumdatRO eu, final ProblemReporter pr) {
		if (matches(eu.getProductCode())) {
			return true;
		}
		pr.report("ProductCode (line 10) '" + eu.getProductCode() + "' does not match rule : " + getPattern(), 10,
				IMarker.SEVERITY_WARNING, ID, getPattern());
		return false;
	}

}

/*
 * Warns on row 10 when the product code is exactly the empty string.
 */
package com.zenbenex.eulumdat.tools.validator.checker;

import com.zenbenex.data.IEulumdatRO;

import net.jcip.annotations.Immutable;

import org.eclipse.core.resources.IMarker;

@Immutable
public final class ProductCodeNotEmpty extends AbstractRuleChecker {

	public static final String ID = "com.zenbenex.eulumdat.tools.validator.checker.ProductCodeNotEmpty";

	private static final ProductCodeNotEmpty instance = new ProductCodeNotEmpty();

	public static ProductCodeNotEmpty getInstance() {
		return instance;
	}

	private ProductCodeNotEmpty() {
	}

	@Override
	public boolean check(final String file, final IEulumdatRO eu, final ProblemReporter pr) {
		// Only the empty string fails; a code made only of spaces passes.
		if (eu.getProductCode().equals("")) {
			pr.report("Product Code should not be empty", 10, IMarker.SEVERITY_WARNING, ID);
			return false;
		}
		return true;
	}

}

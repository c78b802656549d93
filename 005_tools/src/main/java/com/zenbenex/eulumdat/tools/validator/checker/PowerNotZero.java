/*
 * Adds one warning for each lamp set whose power used is zero or negative, and passes only when
 * there are none.
 */
package com.zenbenex.eulumdat.tools.validator.checker;

import com.zenbenex.data.IEulumdatRO;

import net.jcip.annotations.Immutable;

import org.eclipse.core.resources.IMarker;

@Immutable
public final class PowerNotZero extends AbstractRuleChecker {

	public static final String ID = "com.zenbenex.eulumdat.tools.validator.checker.PowerNotZero";

	private static final PowerNotZero instance = new PowerNotZero();

	public static PowerNotZero getInstance() {
		return instance;
	}

	/**
	 * Each lamp set takes six rows, so lamp set 0 maps to row 32 and lamp set 2 to row 44.
	 */
	private static int getLine(int i) {
		return 32 + 6 * i;
	}

	private PowerNotZero() {
	}

	@Override
	public boolean check(final String file, final IEulumdatRO eu, final ProblemReporter pr) {
		int errors = 0;
		for (int i = 0; i < eu.getNumberOfLampSets(); i++) {
			double power = eu.getLampSetRO(i).getPowerUsed();
			if (power <= 0) {
				errors++;
				pr.report("Lamp power should be greater than zero", getLine(i), IMarker.SEVERITY_WARNING, ID);
			}
		}
		if (errors == 0) {
			return true;
		}
		return false;
	}
}

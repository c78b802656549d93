/*
 * Checks that every C-plane has the same intensity at nadir, and also at the last gamma angle when
 * that angle is 180 or more. Each plane value and the average for that gamma are formatted to
 * PRECISION digits, and the two strings are compared. Each differing plane adds one warning whose
 * data names the expected value, the gamma and the plane index. A single shared instance is used,
 * and it holds no state.
 */
package com.zenbenex.eulumdat.tools.validator.checker;

import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.util.NumberOutput;

import java.util.HashMap;
import java.util.Map;

import net.jcip.annotations.Immutable;

import org.eclipse.core.resources.IMarker;

@Immutable
public final class MultipleValuesNadirCheck extends AbstractRuleChecker {

	/**
	 * Values are compared as formatted strings, so differences beyond this precision are not
	 * reported.
	 */
	private static final int PRECISION = 3;
	public static final String ID = "com.zenbenex.eulumdat.tools.validator.checker.MultipleValuesNadirCheck";

	public static final String ID_NADIR = "com.zenbenex.eulumdat.tools.validator.checker.MultipleValuesNadirCheck.nadir";

	public static final String ID_ZENITH = "com.zenbenex.eulumdat.tools.validator.checker.MultipleValuesNadirCheck.zenith";

	private static final int NADIR = 0;
	private static final int ZENITH = 180;

	private static final MultipleValuesNadirCheck instance = new MultipleValuesNadirCheck();

	public static MultipleValuesNadirCheck getInstance() {
		return instance;
	}

	/**
	 * Gamma is a gamma index. Example: one lamp set, Ng 19, 24 C-planes, c = 2 and gamma 0 gives
	 * 37 + 6 + 19 + 24 + 38 + 0 = 124.
	 */
	private static int getLine(final IEulumdatRO eu, final int c, final int gamma) {
		return 37 + 6 * eu.getNumberOfLampSets() + eu.getNg() + eu.getNoCPlanes() + c * eu.getNg() + gamma;
	}

	private MultipleValuesNadirCheck() {

	}

	@Override
	public boolean check(final String fname, final IEulumdatRO eu, final ProblemReporter pr) {
		int errors = 0;
		errors += checkNadir(eu, pr);
		errors += checkZenith(eu, pr);
		if (errors == 0) {
			return true;
		}
		return false;
	}

	private int checkNadir(final IEulumdatRO eu, final ProblemReporter pr) {
		double average = eu.getAverageValueForGamma(NADIR);
		String digits = NumberOutput.digits(average, PRECISION);
		int errors = 0;
		for (int c = 0; c < eu.getNoCPlaneValues(); c++) {
			double planeValue = eu.getValue(c, NADIR);
			// A value equal to the average after formatting passes, even if the raw doubles
			// differ.
			if (!digits.equals(NumberOutput.digits(planeValue, PRECISION))) {
				errors++;
				Map<String, String> expected = new HashMap<String, String>();
				expected.put("expected", digits);
				expected.put("gamma", Integer.toString(NADIR));
				expected.put("index", Integer.toString(c));
				pr.report("Intensity at gamma 0 in C-plane " + leadingSpaces(c) + c + " ("
						+ NumberOutput.digits(planeValue, PRECISION) + ") is different from average ("
						+ NumberOutput.digits(average, PRECISION) + ")", getLine(eu, c, NADIR), IMarker.SEVERITY_WARNING,
						ID_NADIR, expected);
			}
		}
		return errors;
	}

	private int checkZenith(final IEulumdatRO eu, final ProblemReporter pr) {
		int lastGammaIndex = eu.getAnglesGammaNumber() - 1;
		double lastGamma = eu.getAngleGamma(lastGammaIndex);
		// When the last gamma angle is below 180 there is no zenith row to check, and zero
		// problems are returned.
		if (lastGamma < ZENITH) {
			return NADIR;
		}
		double average = eu.getAverageValueForGamma(lastGammaIndex);
		String digits = NumberOutput.digits(average, PRECISION);
		int errors = 0;
		for (int c = 0; c < eu.getNoCPlaneValues(); c++) {
			double planeValue = eu.getValue(c, lastGammaIndex);
			if (!digits.equals(NumberOutput.digits(planeValue, PRECISION))) {
				errors++;
				Map<String, String> expected = new HashMap<String, String>();
				expected.put("expected", digits);
				// Unlike the nadir report, the gamma entry here holds the last gamma index, not an
				// angle.
				expected.put("gamma", Integer.toString(lastGammaIndex));
				expected.put("index", Integer.toString(c));
				pr.report("Intensity at gamma " + ZENITH + " in C-plane " + leadingSpaces(c) + c + " ("
						+ NumberOutput.digits(planeValue, PRECISION) + ") is different from average ("
						+ NumberOutput.digits(average, PRECISION) + ")", getLine(eu, c, lastGammaIndex),
						IMarker.SEVERITY_WARNING, ID_ZENITH, expected);
			}
		}
		return errors;
	}

	/**
	 * Pads a plane number to three characters so messages line up: 5 becomes two spaces then 5, 42
	 * becomes one space then 42, and 100 or more gets no padding.
	 */
	public String leadingSpaces(final int c) {
		if (c < 10) {
			return "  ";
		} else if (c < 100) {
			return " ";
		}
		return "";
	}
}

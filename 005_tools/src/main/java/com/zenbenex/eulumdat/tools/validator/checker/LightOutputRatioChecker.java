/*
 * Compares summary photometric values stored in a luminaire record with values recomputed by an
 * AlgorithmLiTG35 calculator: light output ratio, downward flux percentage, whether direct ratios
 * are present, and the direct ratio values themselves. The check method runs each sub-check whose
 * flag is set, adds up the problem counts they return, and passes only when the total is zero. All
 * four flags start false, so an instance from getInstance checks nothing until the fluent setters
 * enable checks. Three sub-checks run inside SafeRunner, where handleException logs the failure,
 * reports a processing error and counts it as one problem; the presence check catches exceptions
 * itself.
 */
package com.zenbenex.eulumdat.tools.validator.checker;

import com.zenbenex.data.AlgorithmLiTG;
import com.zenbenex.data.AlgorithmLiTG35;
import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.data.RoomIndex;
import com.zenbenex.eulumdat.tools.validator.EulumdatValidatorLogger;
import com.zenbenex.eulumdat.tools.validator.util.ValidatorSafeRunnable;
import com.zenbenex.util.NumberOutput;

import java.util.HashMap;
import java.util.Map;

import net.jcip.annotations.ThreadSafe;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.SafeRunner;

@ThreadSafe
public final class LightOutputRatioChecker extends AbstractRuleChecker {

	private final static String A_PROCESSING_ERROR_OCCURRED = "A processing error occurred";

	private final static String CANNOT_CHECK = "Cannot check : ";

	/**
	 * Absolute tolerance allowed between a computed and a stored direct ratio.
	 */
	private static final double DFFDELTA = 0.05;

	public final static String DIRECT_FLUX_FACTORS_NOT_SPECIFIED = "Downward Flux > 0.0 but Direct Ratio's (DFF) not specified";

	public final static String DIRECT_RATIO_1 = "Direct Ratio[";

	private final static String DIRECT_RATIO_2 = "] different from calculated, expected : ";

	/**
	 * Absolute tolerance allowed between the computed and stored downward flux percentage.
	 */
	private static final double DOWNFLUXDELTA = 0.5;

	public final static String DOWNWARD_FLUX_PERCENTAGE_DIFFERENT_FROM_CALCULATED_EXPECTED = "Downward Flux Percentage different from calculated, expected : ";

	public final static String ID = "com.zenbenex.eulumdat.tools.validator.checker.LightOutputRatioChecker";

	public final static String ID_DFF_PRESENT = "com.zenbenex.eulumdat.tools.validator.checker.LightOutputRatioChecker.present";

	public final static String ID_DFF_VALUES = "com.zenbenex.eulumdat.tools.validator.checker.LightOutputRatioChecker.values";

	public final static String ID_DOWNFLUX = "com.zenbenex.eulumdat.tools.validator.checker.LightOutputRatioChecker.downflux";

	public final static String ID_LOR = "com.zenbenex.eulumdat.tools.validator.checker.LightOutputRatioChecker.lor";

	public final static String LIGHT_OUTPUT_RATIO_DIFFERENT_FROM_CALCULATED_EXPECTED = "Light Output Ratio different from calculated, expected : ";

	/**
	 * Absolute tolerance allowed between the computed light output ratio and the stored value read
	 * through getEfficacy.
	 */
	private static final double LORDELTA = 0.5;

	/**
	 * A stored direct flux factor below this value counts as not specified.
	 */
	private static final double MINDFF = 0.0001;

	/**
	 * If the computed downward flux percentage is below this value, the downflux and presence
	 * checks report nothing.
	 */
	private static final double MINPERCENT = 0.3;

	/**
	 * These flags are read on each call to check, so changing them affects later checks on the
	 * same instance.
	 */
	private boolean checkDFF;
	private boolean checkDFFpresent;
	private boolean checkDownFlux;
	private boolean checkLOR;

	/**
	 * Compares each of the RoomIndex.NUMBER_OF computed direct ratios with the stored one and
	 * counts one warning per mismatch; the warning data is a map holding the expected value and
	 * the index.
	 */
	private static int checkDirectRatios(final AlgorithmLiTG calculator, final IEulumdatRO eu, final String file,
			final ProblemReporter pr) {
		ValidatorSafeRunnable code = new ValidatorSafeRunnable() {

			// k is a field of the runnable so handleException can place the error on the row of
			// the factor that was being compared; if calculateDFF throws before the loop starts, k
			// is still 0.
			int k = 0;

			@Override
			public void handleException(final Throwable exception) {
				localerrors++;
				EulumdatValidatorLogger.logError(CANNOT_CHECK + file, exception);
				pr.report(A_PROCESSING_ERROR_OCCURRED, getLineNo(k, eu), IMarker.SEVERITY_ERROR, ID, exception);
			}

			@Override
			public void run() throws Exception {
				double[] dff = calculator.calculateDFF(eu);
				for (k = 0; k < RoomIndex.NUMBER_OF; k++) {
					// Example: computed 0.62 and stored 0.70 differ by 0.08, which is more than
					// 0.05, so the factor is reported.
					if (outOfRange(dff[k], eu.getDirectFluxFactor(k), DFFDELTA)) {
						localerrors++;
						String digits = NumberOutput.digits(dff[k], 6);
						Map<String, String> expected = new HashMap<String, String>();
						expected.put("expected", digits);
						expected.put("index", Integer.toString(k));
						pr.report(DIRECT_RATIO_1 + k + DIRECT_RATIO_2 + digits, getLineNo(k, eu),
								IMarker.SEVERITY_WARNING, ID_DFF_VALUES, expected);
					}
				}
			}
		};
		SafeRunner.run(code);
		return code.getLocalerrors();
	}

	/**
	 * When the computed downward flux is below 0.3 percent, no direct ratios are required. Only
	 * the first factor below MINDFF is reported, so at most 1 error is counted. An exception is
	 * logged and reported, and counts as 1 error.
	 */
	private static int checkDirectRatiosPresent(AlgorithmLiTG calculator, IEulumdatRO eu, String file,
			ProblemReporter pr) {
		int errors = 0;
		try {
			double downwardFluxPerc = calculator.calculateDownwardFluxPerc(eu);
			if (MINPERCENT > downwardFluxPerc) {
				return 0;
			}
			for (int k = 0; k < RoomIndex.NUMBER_OF; k++) {
				if (eu.getDirectFluxFactor(k) < MINDFF) {
					errors++;
					pr.report(DIRECT_FLUX_FACTORS_NOT_SPECIFIED, getLineNo(k, eu), IMarker.SEVERITY_ERROR, ID_DFF_PRESENT);
					return errors;
				}

			}
		} catch (final Exception e) {
			errors++;
			EulumdatValidatorLogger.logError(CANNOT_CHECK + file, e);
			// The loop index is out of scope here, so the error goes on the row of the first
			// factor.
			pr.report(A_PROCESSING_ERROR_OCCURRED, getLineNo(0, eu), IMarker.SEVERITY_ERROR, ID, e);
		}
		return errors;
	}

	/**
	 * Reports a warning on row 22 when the stored downward flux percentage differs from the
	 * computed one by more than 0.5; any exception is reported on the same row.
	 */
	private static int checkDownFlux(final AlgorithmLiTG calculator, final IEulumdatRO eu, final String file,
			final ProblemReporter pr) {
		ValidatorSafeRunnable code = new ValidatorSafeRunnable() {
			@Override
			public void handleException(final Throwable exception) {
				localerrors++;
				EulumdatValidatorLogger.logError(CANNOT_CHECK + file, exception);
				pr.report(A_PROCESSING_ERROR_OCCURRED, 22, IMarker.SEVERITY_ERROR, ID, exception);
			}

			@Override
			public void run() throws Exception {
				double downwardFluxPerc = calculator.calculateDownwardFluxPerc(eu);
				// Example: a computed value of 0.2 returns at once without comparing, while
				// computed 45.3 against stored 44.7 differs by 0.6 and is reported.
				if (MINPERCENT > downwardFluxPerc) {
					return;
				} else if (outOfRange(downwardFluxPerc, eu.getDownwardFluxPercentage(), DOWNFLUXDELTA)) {
					localerrors++;
					String digits = NumberOutput.digits(downwardFluxPerc, 1);
					pr.report(DOWNWARD_FLUX_PERCENTAGE_DIFFERENT_FROM_CALCULATED_EXPECTED + digits, 22,
							IMarker.SEVERITY_WARNING, ID_DOWNFLUX, digits);
				}
			}
		};
		SafeRunner.run(code);
		return code.getLocalerrors();
	}

	/**
	 * Compares the computed light output ratio with the stored value and warns on row 23 when they
	 * differ by more than LORDELTA; the warning data is the computed value as a Double.
	 */
	private static int checkLOR(AlgorithmLiTG calculator, IEulumdatRO eu, String file, ProblemReporter pr) {
		ValidatorSafeRunnable code = new ValidatorSafeRunnable() {
			@Override
			public void handleException(final Throwable exception) {
				localerrors++;
				EulumdatValidatorLogger.logError(CANNOT_CHECK + file, exception);
				pr.report(A_PROCESSING_ERROR_OCCURRED, 23, IMarker.SEVERITY_ERROR, ID, exception);
			}

			@Override
			public void run() throws Exception {
				double lor = calculator.calculateLORL(eu);
				if (outOfRange(lor, eu.getEfficacy(), LORDELTA)) {
					String digits = NumberOutput.digits(lor, 1);
					pr.report(LIGHT_OUTPUT_RATIO_DIFFERENT_FROM_CALCULATED_EXPECTED + digits, 23,
							IMarker.SEVERITY_WARNING, ID_LOR, Double.valueOf(lor));
					localerrors++;
				}
			}
		};
		SafeRunner.run(code);
		return code.getLocalerrors();
	}

	public static LightOutputRatioChecker getInstance() {
		return new LightOutputRatioChecker();
	}

	/**
	 * Row of direct ratio k: 27 rows plus six for each lamp set. Example: one lamp set and k = 2
	 * gives 27 + 6 + 2 = 35.
	 */
	private static int getLineNo(int k, final IEulumdatRO eu) {
		return 27 + 6 * eu.getNumberOfLampSets() + k;
	}

	/**
	 * Returns false when both values are exactly zero; otherwise returns true only when the
	 * difference is strictly greater than the tolerance. Example: 1.0 and 1.5 with tolerance 0.5
	 * are not out of range.
	 */
	private static boolean outOfRange(final double t, final double b, double accuray) {
		if (t == 0.0 && b == 0.0) {
			return false;
		}
		if (Math.abs(t - b) > accuray) {
			return true;
		}
		return false;
	}

	private LightOutputRatioChecker() {

	}

	@Override
	public boolean check(final String fname, final IEulumdatRO eu, final ProblemReporter pr) {
		int errors = 0;
		// A new calculator is created on every call, so no calculator state is shared between
		// checks.
		final AlgorithmLiTG calculator = new AlgorithmLiTG35();
		if (checkLOR) {
			errors += checkLOR(calculator, eu, fname, pr);
		}
		if (checkDownFlux) {
			errors += checkDownFlux(calculator, eu, fname, pr);
		}
		if (checkDFFpresent) {
			errors += checkDirectRatiosPresent(calculator, eu, fname, pr);
		}
		if (checkDFF) {
			errors += checkDirectRatios(calculator, eu, fname, pr);
		}

		if (errors == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Each setter returns this so the enabled checks can be chained after getInstance.
	 */
	public LightOutputRatioChecker setCheckDFF(final boolean checkDFF) {
		this.checkDFF = checkDFF;
		return this;
	}

	public LightOutputRatioChecker setCheckDFFpresent(final boolean checkDFFpresent) {
		this.checkDFFpresent = checkDFFpresent;
		return this;
	}

	public LightOutputRatioChecker setCheckDownFlux(final boolean checkDownFlux) {
		this.checkDownFlux = checkDownFlux;
		return this;
	}

	public LightOutputRatioChecker setCheckLOR(final boolean checkLOR) {
		this.checkLOR = checkLOR;
		return this;
	}
}

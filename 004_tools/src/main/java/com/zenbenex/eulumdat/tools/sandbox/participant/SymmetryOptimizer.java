package com.zenbenex.eulumdat.tools.sandbox.participant;

import com.zenbenex.data.IEulumdat;
import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.data.SphereUtils;
import com.zenbenex.data.Symmetry;
import com.zenbenex.eulumdat.tools.participant.AbstractValidatorBuildParticipant;
import com.zenbenex.eulumdat.tools.sandbox.Logger;
import com.zenbenex.eulumdat.tools.validator.EulumdatMarkerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.util.MathArrays;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.SafeRunner;

public class SymmetryOptimizer extends AbstractValidatorBuildParticipant {
	public static final String ID = SymmetryOptimizer.class.getName();

	/**
	 * These hold the worst weighted measures from the latest detectSymmetry call and are read by
	 * toString; they stay 0 until the first call.
	 */
	private double maxVariation;
	private double maxAsymmetry0_180;
	private double maxAsymmetry90_270;

	private static final double THRESHOLD = 0.00001;

	@Override
	public boolean preFile(IFile file, IEulumdat eu, IProgressMonitor monitor) {

		if (Symmetry.NONE.equals(eu.getIsym())) {
			// see if file has a symmetry

			SymmetryRunner code = new SymmetryRunner(file, eu);
			SafeRunner.run(code);
			Symmetry expectedSymmetry = code.getSymmetry();

			if (!Symmetry.NONE.equals(expectedSymmetry)) {
				EulumdatMarkerUtils.addMarker(file,
						"File is defined as Symmetry.NONE but contains data with " + expectedSymmetry + toString(),
						3, IMarker.SEVERITY_WARNING, ID, expectedSymmetry);
			}
		}

		return false;
	}
	
	@SuppressWarnings("boxing")
	public Symmetry detectSymmetry(IEulumdatRO eu) {

	    // Only files without symmetry may be examined; any other symmetry throws
	    // IllegalArgumentException, which SymmetryRunner logs.
	    if (!Symmetry.NONE.equals(eu.getIsym())) {
	        throw new IllegalArgumentException(eu.getFileName()+" already has symmetry "+eu.getIsym());
	    }
	    
		// check for Symmetries - ROTATION, QUAD, C_0_180, C_90_270
		double[] sym0_180 = new double[eu.getAnglesGammaNumber()];
		double[] sym90_270 = new double[eu.getAnglesGammaNumber()];
		double[] stddev = new double[eu.getAnglesGammaNumber()];
	
		// slice calculation
		double[] sliceWeight = SphereUtils.calcSlices(eu);

		for (int gamma = 0; gamma < eu.getAnglesGammaNumber(); gamma++) {
			double[] vector = new double[eu.getAnglesCNumber()];
			for (int c = 0; c < eu.getAnglesCNumber(); c++) {
				vector[c] = eu.getValue(c, gamma);
			}
			double mean = StatUtils.mean(vector);
			// The rotation measure is the coefficient of variation of one gamma row around the C
			// circle, halved and scaled by that gamma angle's slice weight.
			stddev[gamma] = 0.5 * sliceWeight[gamma] * Math.sqrt(StatUtils.variance(vector)) / mean;

			// list view backed by vector
			List<Double> gPlane = Arrays.asList(ArrayUtils.toObject(vector));
			// Example with 24 C-planes: start holds indices 1 to 11 and the reversed end holds 23
			// down to 13, pairing each C with 360° minus C and skipping 0° and 180°; distance1
			// sums the absolute differences, divided by the 11 pairs.
			List<Double> start = gPlane.subList(1, eu.getAnglesCNumber() / 2);
			List<Double> end = gPlane.subList(eu.getAnglesCNumber() / 2 + 1, eu.getAnglesCNumber());
			Collections.reverse(end);
			sym0_180[gamma] = 0.5 * sliceWeight[gamma] * MathArrays.distance1(
					ArrayUtils.toPrimitive(start.toArray(new Double[0])), ArrayUtils.toPrimitive(end.toArray(new Double[0]))) / start.size();

			// c90 accross 0 degrees
			List<Double> p1 = gPlane.subList(0, eu.getAnglesCNumber() / 4);
			Collections.reverse(p1);
			// With 24 C-planes p1 holds positions 5 down to 0, p4 positions 23 down to 19 and p23
			// positions 7 to 17, so p14 and p23 both have 11 entries, as distance1 needs equal
			// lengths; positions 6 and 18 are skipped.
			List<Double> p23 = gPlane.subList(eu.getAnglesCNumber() / 4 + 1, 3 * eu.getAnglesCNumber() / 4);
			List<Double> p4 = gPlane.subList(3 * eu.getAnglesCNumber() / 4 + 1, eu.getAnglesCNumber());
			Collections.reverse(p4);
			List<Double> p14 = new ArrayList<Double>(p1);
			p14.addAll(p4);

			sym90_270[gamma] = 0.5 * sliceWeight[gamma] * MathArrays.distance1(
					ArrayUtils.toPrimitive(p14.toArray(new Double[0])), ArrayUtils.toPrimitive(p23.toArray(new Double[0]))) / p14.size();
		}
		maxVariation = StatUtils.max(stddev); // this is returning the maximum value of the stddev vector
		maxAsymmetry0_180 = StatUtils.max(sym0_180);
		maxAsymmetry90_270 = StatUtils.max(sym90_270);

		// results give if the file complies with the defined thresholds
		if (maxVariation < THRESHOLD && maxAsymmetry90_270 < THRESHOLD && maxAsymmetry0_180 < THRESHOLD) {
			return Symmetry.ROTATION;
		} else if (maxAsymmetry90_270 < THRESHOLD && maxAsymmetry0_180 < THRESHOLD) {
			return Symmetry.QUAD;
		} else if (maxAsymmetry0_180 < THRESHOLD) {
			return Symmetry.C_0_180;
		} else if (maxAsymmetry90_270 < THRESHOLD) {
			return Symmetry.C_90_270;
		} else {
			return Symmetry.NONE;
		}
	}

	/**
	 * Holds the result for SafeRunner: symmetry stays NONE unless run completes, and
	 * handleException logs the file location and resets it to NONE.
	 */
	private final class SymmetryRunner implements ISafeRunnable {
		private final IFile file;
		Symmetry symmetry = Symmetry.NONE;
		private final IEulumdatRO eu;

		private SymmetryRunner(IFile file, IEulumdatRO eu) {
			this.file = file;
			this.eu = eu;
		}

		public Symmetry getSymmetry() {
			return symmetry;
		}

		@Override
		public void handleException(Throwable exception) {
			Logger.logError("Problem in " + file.getLocation(), exception);
			symmetry = Symmetry.NONE;
		}

		@Override
		public void run() throws Exception {
			symmetry = detectSymmetry(eu);
		}
	}

	@Override
	public String toString() {
		return String.format(" [ROT = %.6f, C0_180 = %.6f, C90_270 = %.6f]", maxVariation, maxAsymmetry0_180, maxAsymmetry90_270);
	}
}

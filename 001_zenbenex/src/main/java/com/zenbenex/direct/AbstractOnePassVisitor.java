package com.zenbenex.direct;

import com.zenbenex.pos3d.LuminaireList;
import com.zenbenex.pos3d.LuminairePosition;
import com.zenbenex.util.Math2;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * a visitor pattern abstract that takes one pass in visiting the calculation
 * points, and is not meant for multiple use. i.e. it can't re-run.
 * 
 */
public abstract class AbstractOnePassVisitor extends
		AbstractFieldOfCalculationVisitor {

	/**
	 * Rounding applies only to what the getters return; stored values and coordinates keep full
	 * precision.
	 */
	private static final int DECIMALS = 3;

	/**
	 * calculates the value for one point. Given a point of calculation, a
	 * luminairePosition, the results is returned to the caller
	 * 
	 * @param pt
	 *            - The point to the surface to do a point calculation for.
	 * @param lum
	 *            - the position for one luminaire, we will get the spatial
	 *            information and the luminaire definition from here.
	 * @returns the luminance of this point from this luminaire.
	 */
	protected abstract double calculateOnePoint(PointOfCalculation pt,
			LuminairePosition lum);

	/** maximum illuminnance */
	private double emax = -Double.MAX_VALUE;

	/** minimum illumunance */
	private double emin = Double.MAX_VALUE;

	/** illuminance sum */
	private double esum = 0.0d;

	/** Depeciation */
	protected final double depreciation;

	/** the x - index */
	protected final TreeSet<Double> xcoord;

	/** the y - index */
	protected final TreeSet<Double> ycoord;

	/** the values */
	protected final List<Double> values;

	/** transverse points */
	private int tpts;

	/** longitudalpoints */
	private int lpts;

	public AbstractOnePassVisitor() {
		this(1.0d);
	}

	public AbstractOnePassVisitor(double depr) {
		super();
		if ((depr > 1.0) || (depr < 0.0)) {
			throw new IllegalArgumentException("depreciation must be between 0.0 and 1.0");
		} else {
			depreciation = depr;
		}
		values = new ArrayList<Double>();
		xcoord = new TreeSet<Double>();
		ycoord = new TreeSet<Double>();
	}

	/**
	 * returns the Emax of the calculations
	 * 
	 * @return the Emax of the calculations
	 */
	public final double getEmax() {
		return emax;
	}

	/**
	 * returns the Emin of the calculations
	 * 
	 * @return the Emin of the calculations
	 */
	public final double getEmin() {
		return emin;
	}

	/**
	 * returns the sum of E values
	 * 
	 * @return the sum of E values
	 */
	public final double getEsum() {
		return esum;
	}

	/**
	 * returns the values from the calculation
	 * 
	 * @return the values from the calculation
	 */
	public final double[][] getValues() {
		// Values are stored in visit order and laid out row by row, lpts per row. For example,
		// with lpts = 4 the sixth value (i = 5) goes to [1][1]. More than tpts * lpts visited
		// points would index past the array. Before any visit both sizes are 0 and the result is
		// empty.
		double[][] result = new double[tpts][lpts];
		int i = 0;
		for (Double v : values) {
			final int x = i / lpts;
			final int y = i % lpts;
			result[x][y] = Math2.round(v, DECIMALS);
			i++;
		}
		return result;
	}

	/**
	 * returns the sequence of x-coordinates
	 * 
	 * @return the sequence of x-coordinates
	 */
	public final double[] getXcoords() {
		// The x array is sized by lpts, but xcoord holds only distinct x values in ascending
		// order, so equal x values collapse into one entry.
		double[] result = new double[lpts];
		int i = 0;
		for (Double v : xcoord) {
			result[i] = Math2.round(v, DECIMALS);
			i++;
		}
		return result;
	}

	/**
	 * returns the sequence of y-coordinates
	 * 
	 * @return the sequence of y-coordinates
	 */
	public final double[] getYcoords() {
		// The y array is sized by tpts and filled from the de-duplicated y values, highest first,
		// like the rows of getValues.
		double[] result = new double[tpts];
		int i = 0;
		for (Double v : ycoord.descendingSet()) {
			result[i] = Math2.round(v, DECIMALS);
			i++;
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zenbenex.direct.AbstractFieldOfCalculationVisitor#visit(com.zenbenex.direct
	 * .PointOfCalculation, com.zenbenex.pos3d.LuminaireList,
	 * com.zenbenex.direct.FieldOfCalculation)
	 */
	@Override
	public final boolean visit(PointOfCalculation pt, LuminaireList lums,
			FieldOfCalculation foc) {
		// The grid size is read again on every visit, so the field of the last visit decides the
		// array shapes.
		tpts = foc.getTransversePoints();
		lpts = foc.getLongitudinalPoints();
		xcoord.add(pt.getX());
		ycoord.add(pt.getY());
		double lux = 0.0;

		for (LuminairePosition lum : lums) {
			final double at = calculateOnePoint(pt, lum);
			// Checked only when assertions are enabled; otherwise a negative contribution is
			// summed like any other.
			assert (at >= 0.0);
			// Depreciation scales each luminaire's share. For example, 0.8 * (50 + 30) gives 64.
			lux += at * depreciation;
		}
		values.add(lux);
		if (emin > lux) {
			emin = lux;
		}
		if (emax < lux) {
			emax = lux;
		}
		esum += lux;
		// Always false, so the field always visits every point.
		return false;
	}

}

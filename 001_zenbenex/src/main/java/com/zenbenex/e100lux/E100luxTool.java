/*
 * Writes a tab-separated "100 lux" report for one parsed luminaire data set. process casts the
 * data to Eulumdat2 and opens a ".100.TXT" file. e100lux then writes four parts in order:
 * preamble, grid table, reflectance headers and a correction table by room index. All four are
 * scaled by one normalizer, built from the upward and direct flux factors and LiTG table values at
 * the default reflectance column and room index. The shared NumberFormat is re-set with digits()
 * before each group of numbers, so the decimals printed depend on call order.
 */
package com.zenbenex.e100lux;

import com.zenbenex.ant.internal.EulumdatTool;
import com.zenbenex.data.Eulumdat2;
import com.zenbenex.data.EulumdatFactory;
import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.data.LiTG;
import com.zenbenex.data.Reflectance;
import com.zenbenex.data.RoomIndex;
import com.zenbenex.data.parser.ParserFactory;
import com.zenbenex.exceptions.ParserException;
import com.zenbenex.util.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.Arrays;

/**
 * extracts content for e100Lux tool
 */
public class E100luxTool implements EulumdatTool {

	private static final int KLUM_MF_DEFAULT = 12500;

	private Eulumdat2 myEu;

	private File myF;

	private PrintWriter myOut = null;

	private String output;

	/*
	 * Declaration of constants
	 */
	private static final double PERCENT = 100.0d;

	private static final int DEFAULT_ROOMINDEX = 6;

	private static final int DEFAULT_REFLECTANCES = 10;

	private static final String CLOSING_ZERO = "\t0\n";

	/**
	 * These are reflectance column indices. process prints one column for each.
	 */
	private static final int[] DEFAULTS = {0, 2, 3, DEFAULT_REFLECTANCES, 21, 22, 25};

	private static final String NEWLINE = "\n";

	private static final double SPACING = 0.6d;

	private static final double START = 1.2d;

	private static final String TAB = "\t";

	private static final double TRESHOLD = 0.01;

	private static final double XLIMIT = 3.61;

	private static final double YLIMIT = 3.61;

	/*
	 * wanted limits
	 */
	/** x limit value */
	private double xLimitValue = XLIMIT;

	/** y limit value */
	private double yLimitValue = YLIMIT;

	/**
	 * Reflectance columns to print, one correction-table column each; defaults to DEFAULTS.
	 */
	private int[] columns = DEFAULTS;

	private String destination = null;

	private final NumberFormat nf = NumberFormat.getNumberInstance();

	/**
	 * constructs the tool
	 */
	public E100luxTool() {
		this(DEFAULTS);
	}

	public E100luxTool(final int[] columns) {
		this(columns, null);
	}

	public E100luxTool(final int[] columns, final String destination) {
		this(columns, destination, XLIMIT, YLIMIT);
	}

	/**
	 * The columns array is copied, so later changes to the caller's array do not alter the report.
	 * Each limit is raised by TRESHOLD so that a grid step landing on the limit, e.g. 3.6 against
	 * 3.61, is kept despite floating-point error in the repeated additions.
	 */
	public E100luxTool(final int[] columns, final String destination, final double xlimit, final double ylimit) {
		this.nf.setGroupingUsed(false);
		digits(2);
		this.columns = Arrays.copyOf(columns, columns.length);
		this.destination = destination;
		this.xLimitValue = xlimit + TRESHOLD;
		this.yLimitValue = ylimit + TRESHOLD;
	}

	/**
	 * Switches the parser to non-strict before reading.
	 */
	public final IEulumdatRO alloc(final BufferedReader r) throws IOException, ParserException {
		// make sure we're not cleaning up the file too much!
		ParserFactory.setStrict(false);
		// parse the lot.
		return EulumdatFactory.eulumdatROFromBufferedReader(r, "in memory");
	}

	public final IEulumdatRO alloc(final File f) throws IOException, ParserException {
		// make sure we're not cleaning up the file too much!
		ParserFactory.setStrict(false);
		// parse the lot.
		return EulumdatFactory.eulumdatROFromFile(f);

	}

	public final IEulumdatRO alloc(final String fn) throws IOException, ParserException {
		// make sure we're not cleaning up the file too much!
		ParserFactory.setStrict(false);
		// parse the lot.
		return EulumdatFactory.eulumdatROFromFilename(fn);

	}

	/**
	 * creates the output file
	 */
	private void createOutput() throws IOException {
		StringBuffer path;
		if (null == this.destination) {
			// With no destination, the report sits next to the input: "/data/lamp.ldt" becomes
			// "/data/lamp.100.TXT".
			final int dot = this.myF.getPath().lastIndexOf('.');
			path = new StringBuffer();
			path.append(this.myF.getPath(), 0, dot);
		} else {
			// With a destination, only the input's base name is used: destination "out" gives
			// "out" + FS + "lamp.100.TXT".
			path = new StringBuffer(this.destination);
			path.append(Constants.FS);
			final int dot = this.myF.getName().lastIndexOf('.');
			path.append(this.myF.getName(), 0, dot);
		}
		path.append(".100.TXT");
		this.output = path.toString();
		FileOutputStream fos = new FileOutputStream(this.output);
		// The report is encoded as UTF-8; the writer stays open until process closes it.
		this.myOut = new PrintWriter(new OutputStreamWriter(fos, "UTF-8"));
	}

	/**
	 * the number of digits after comma
	 */
	private void digits(final int i) {
		// Setting both minimum and maximum fixes the decimal count, e.g. digits(1) prints 3 as
		// "3.0".
		this.nf.setMaximumFractionDigits(i);
		this.nf.setMinimumFractionDigits(i);
	}

	/**
	 * the method to create the 100lux data
	 */
	private void e100lux(final int[] cols, final int count) {

		int k;
		int j;
		double phi1;
		double phi3;
		double phi4;
		double normalizer;

		// Estimate consumption at various indexes

		phi1 = myEu.getUpwardFluxFactor();

		phi4 = myEu.getDirectFluxFactor(DEFAULT_ROOMINDEX);
		// phi3 is the flux share left after the upward share phi1 and the direct share phi4.
		phi3 = 1 - phi1 - phi4;

		// Reference level: the three LiTG values at the default reflectance column and room index,
		// with third index 6, 7 and 8, weighted by phi1, phi3 and phi4. Every later percentage is
		// divided by this value.
		normalizer = LiTG.getEtik3(DEFAULT_REFLECTANCES, DEFAULT_ROOMINDEX, DEFAULT_ROOMINDEX) * phi1 + LiTG.getEtik3(DEFAULT_REFLECTANCES, DEFAULT_ROOMINDEX, DEFAULT_ROOMINDEX + 1) * phi3
				+ LiTG.getEtik3(DEFAULT_REFLECTANCES, DEFAULT_ROOMINDEX, DEFAULT_ROOMINDEX + 2) * phi4;

		outputPreamble(normalizer);
		outputGridTables(normalizer);
		outputColumnHeaders(cols, count);

		// Rows are printed for k = 0, 2, 4, 6 and 7 only, five rows in all.
		for (k = 0; k < 8; k++) {

			/* require special treatment */
			if ((k != 1) && (k != 3) && (k != 5)) {

				// The direct flux share is recomputed for each row's room index k, while phi1
				// stays fixed.
				phi4 = myEu.getDirectFluxFactor(k);
				phi3 = 1 - phi1 - phi4;
				digits(2);
				this.myOut.print(this.nf.format(RoomIndex.getRoomFactor(k)));

				for (j = 0; j < count; j++) {
					final int column = cols[j];
					// Each cell is the weighted sum for this column and room index, divided by the
					// normalizer, times 100, truncated by the int cast: a ratio of 0.987 prints
					// 98.
					this.myOut.print(TAB
							+ ((int) ((LiTG.getEtik3(column, k, DEFAULT_ROOMINDEX) * phi1 + LiTG.getEtik3(column, k, DEFAULT_ROOMINDEX + 1) * phi3 + LiTG.getEtik3(column, k, DEFAULT_ROOMINDEX + 2) * phi4)
									* PERCENT / normalizer)));
				}

				// The last column gives the direct share alone as a percentage of the normalizer.
				this.myOut.println(TAB + ((int) (phi4 * PERCENT / normalizer)));
			}
		}
	}

	/**
	 * the column headers
	 */
	private void outputColumnHeaders(final int[] cols, final int count) {
		digits(0);
		this.myOut.print("Correction table (%)\nReflectances (%)\nCeiling");

		int j;
		for (j = 0; j < count; j++) {
			this.myOut.print(TAB + this.nf.format(Reflectance.getRoD(cols[j]) * PERCENT));
		}
		// Each reflectance row ends with an extra tab and 0, then a newline, before the next row
		// label.
		this.myOut.print(CLOSING_ZERO + "Wall");

		for (j = 0; j < count; j++) {
			this.myOut.print(TAB + this.nf.format(Reflectance.getRoW(cols[j]) * PERCENT));
		}
		this.myOut.print(CLOSING_ZERO + "Floor");

		for (j = 0; j < count; j++) {
			this.myOut.print(TAB + this.nf.format(Reflectance.getRoN(cols[j]) * PERCENT));
		}

		this.myOut.println(CLOSING_ZERO + "Room index (%) - Apply multiplier below to E");
	}

	/**
	 * outputs the grid tables
	 */
	private void outputGridTables(final double normalizer) {
		this.myOut.println("Grid (m)\tE (lux)");

		double temp;
		// x runs from 1.2 in 0.6 steps up to the limit. y starts at x and stays below 2x, so only
		// grids from square up to just under 2:1 are listed.
		for (double x = START; x <= this.xLimitValue; x += SPACING) {
			for (double y = x; (y < 2.0 * x) && (y <= this.yLimitValue); y += SPACING) {
				digits(1);
				this.myOut.print(this.nf.format(x) + " x " + this.nf.format(y));
				digits(0);

				for (int k = 0; k < myEu.getNumberOfLampSets(); k++) {
					temp = myEu.getLampSetRO(k).getPowerUsed() * PERCENT;
					// temp is power × 100 divided by area × P*, where P* is computed as in the
					// preamble. It simplifies to lumen × efficacy × normalizer × 100 / (x × y ×
					// KLUM_MF_DEFAULT).
					temp /= x * y * ((myEu.getLampSetRO(k).getPowerUsed() * KLUM_MF_DEFAULT) / (myEu.getLampSetRO(k).getTotalLumen() * myEu.getEfficacy() * normalizer));
					this.myOut.print(TAB + this.nf.format(temp));
				}

				this.myOut.println();
			}
		}
		this.myOut.println();
	}

	/**
	 * outputs the preamble to the 100lux file
	 */
	private void outputPreamble(final double normalizer) {

		this.myOut.print("Energy consumption per sqm per 100 lux" + NEWLINE + TAB + this.myEu.getProductName() + NEWLINE + "Lamp");

		int k;
		for (k = 0; k < myEu.getNumberOfLampSets(); k++) {
			this.myOut.print(TAB + myEu.getLampSetRO(k).getType());
		}

		this.myOut.print("\nPL (W)");
		digits(1);

		for (k = 0; k < myEu.getNumberOfLampSets(); k++) {
			this.myOut.print(TAB + this.nf.format(myEu.getLampSetRO(k).getPowerUsed()));
		}

		this.myOut.print("\nPhi (lm)");
		digits(0);

		for (k = 0; k < myEu.getNumberOfLampSets(); k++) {
			this.myOut.print(TAB + this.nf.format(myEu.getLampSetRO(k).getTotalLumen()));
		}

		digits(1);
		this.myOut.print("\nP* (W/100lx.m2)");

		for (k = 0; k < myEu.getNumberOfLampSets(); k++) {
			// P* for each lamp set: power × KLUM_MF_DEFAULT / (lumen × efficacy × normalizer).
			this.myOut.print(TAB
					+ this.nf.format(((myEu.getLampSetRO(k).getPowerUsed() * KLUM_MF_DEFAULT) / (myEu.getLampSetRO(k).getTotalLumen() * myEu.getEfficacy() * normalizer))));
		}

		this.myOut.println(NEWLINE);
	}

	public final String getOutput() {
		return output;
	}

	public final String getShortOutput() {
		// Keeps the part from the last separator on, separator included. When no separator is
		// found, lastIndexOf gives -1, clamped to 0, so the whole path is returned.
		return output.substring(Math.max(0, output.lastIndexOf(Constants.FS)));
	}

	public final void process(IEulumdatRO eu, File f) {
		// A data set that is not an Eulumdat2 makes this cast throw ClassCastException before any
		// file is created.
		myEu = (Eulumdat2) eu;
		this.myF = f;
		digits(1);
		try {
			createOutput();
			e100lux(this.columns, this.columns.length);
		} catch (IOException e) {
			// An IOException ends processing and is reported to the caller, and the file may already
			// be partly written. The finally block still closes any writer that was opened.
			throw new IllegalStateException("Could not write " + this.output, e);
		} finally {
			// The writer is null if createOutput failed before opening it, hence the check before
			// closing.
			if (this.myOut != null) {
				this.myOut.close();
			}
		}
	}
}

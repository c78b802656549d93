package com.zenbenex.uftable;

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
 * Writes one utilization factor table per Eulumdat file as tab-separated text. Each row holds a
 * room index, one value per reflectance column, and a closing direct-flux value.
 */
public class UFTableTool implements EulumdatTool {
	/** Percentage conversion factor */
	private static final double PERCENT = 100.0;

	/** Closing zero column and line break */
	private static final String CLOSING_ZERO = "	0\n";

	/** Default columns for the UF tables. */
	private static final int[] DEFAULTS = { 0, 2, 3, 10, 21, 22, 25 };
	private static final String NEWLINE = "\n";
	private static final String TAB = "	";

	/** The columns we output */
	private int[] columns = DEFAULTS;

	private String destination = null;

	/** The eulumdat we process */
	private Eulumdat2 myEu;
	/** The eulumdat's file */
	private File myF;
	/** For output */
	private PrintWriter myOut = null;
	private final NumberFormat nf = NumberFormat.getNumberInstance();
	/** output file name */
	private String output;

	/**
	 * Constructs a tool to create UF tables.
	 * 
	 */
	public UFTableTool() {
		this(DEFAULTS);
	}

	/**
	 * Constructs a tool to create UF tables with the given reflectances.
	 * 
	 * @param cols
	 *            the list of reflectance codes.
	 */
	public UFTableTool(final int[] cols) {
		this(cols, null);
	}

	/**
	 * Constructs a tool to create UF tables with the given reflectances and
	 * output directory.
	 * 
	 * @param cols
	 *            the list of reflectance codes.
	 * 
	 * @param nwd
	 *            the folder to write the UF table to.
	 */
	public UFTableTool(final int[] cols, final String nwd) {
		super();
		// Grouping is off so that values such as 1234 print without separators, which would
		// otherwise break the tab-separated columns.
		nf.setGroupingUsed(false);
		digits(2);
		// The array is copied so later changes to the caller's array do not alter the table
		// columns. A null array throws NullPointerException here.
		columns = Arrays.copyOf(cols, cols.length);
		destination = nwd;
	}

	/* (non-Javadoc)
	 * @see com.zenbenex.ant.internal.EulumdatTool#alloc(java.io.BufferedReader)
	 */
	@Override
	public final IEulumdatRO alloc(final BufferedReader r) throws IOException,
			ParserException {
		// The parser factory is put into non-strict mode before every parse done by this tool.
		ParserFactory.setStrict(false);
		return EulumdatFactory.eulumdatROFromBufferedReader(r, "in memory");
	}

	/* (non-Javadoc)
	 * @see com.zenbenex.ant.internal.EulumdatTool#alloc(java.io.File)
	 */
	@Override
	public final IEulumdatRO alloc(final File f) throws IOException,
			ParserException {
		ParserFactory.setStrict(false);
		return EulumdatFactory.eulumdatROFromFile(f);
	}

	/* (non-Javadoc)
	 * @see com.zenbenex.ant.internal.EulumdatTool#alloc(java.lang.String)
	 */
	@Override
	public final IEulumdatRO alloc(final String fn) throws IOException,
			ParserException {
		ParserFactory.setStrict(false);
		return EulumdatFactory.eulumdatROFromFilename(fn);
	}

	/**
	 * Builds "<name without extension>.UF.TXT". Without a destination the file goes next to the
	 * source, e.g. "lamps/a.ldt" gives "lamps/a.UF.TXT". With destination "out" it gives "out" +
	 * FS + "a.UF.TXT".
	 */
	private void createOutput() throws IOException {
		StringBuffer path;

		if (null == destination) {
			int dot = myF.getPath().lastIndexOf('.');
			if (dot < 0) {
				dot = myF.getPath().length();
			}
			path = new StringBuffer();
			path.append(myF.getPath(), 0, dot);
		} else {
			path = new StringBuffer(destination);
			path.append(Constants.FS);

			int dot = myF.getName().lastIndexOf('.');
			if (dot < 0) {
				dot = myF.getName().length();
			}
			path.append(myF.getName(), 0, dot);
		}

		path.append(".UF.TXT");
		output = path.toString();
		final FileOutputStream fos = new FileOutputStream(output);

		// The table is always written as UTF-8, whatever the platform default is.
		myOut = new PrintWriter(new OutputStreamWriter(fos, "UTF-8"));
	}

	private void digits(final int digits) {
		nf.setMaximumFractionDigits(digits);
		nf.setMinimumFractionDigits(digits);
	}

	/**
	 * Writes one row for each room index k from 0 to 9. The flux not sent upward (phi1) or
	 * directly (phi4) is assigned to the walls. For example, phi1 = 0.2 and phi4 = 0.5 give phi3 =
	 * 0.3.
	 */
	private void createUFTable(final int[] columns, final int count) {
		outputPreamble();
		outputColumnHeaders(columns, count);

		double phi1 = myEu.getUpwardFluxFactor();
		for (int k = 0; k <= 9; k++) {
			final double phi4 = myEu.getDirectFluxFactor(k);
			final double phi3 = 1.0 - phi1 - phi4;

			// Resets to two decimals on every row, because outputColumnHeaders leaves the
			// formatter at zero decimals.
			digits(2);
			myOut.print(nf.format(RoomIndex.getRoomFactor(k)));
			for (int j = 0; j < count; j++) {
				final int reflectanceSet = columns[j];
				double fromCeiling = LiTG.getEtik3(reflectanceSet, k, 6) * phi1;
				double fromWalls = LiTG.getEtik3(reflectanceSet, k, 7) * phi3;
				double fromFloor = LiTG.getEtik3(reflectanceSet, k, 8) * phi4;
				// The int cast truncates rather than rounds, so 87.9 prints as 87.
				myOut.print(TAB
						+ ((int) (myEu.getEfficacy() * (fromCeiling
								+ fromWalls + fromFloor))));
			}
			myOut.println(TAB + ((int) (myEu.getEfficacy() * phi4)));
		}
	}

	/**
	 * Prints ceiling, wall and floor reflectances as whole percents. Each header line ends with a
	 * 0 column so it lines up with the extra direct-flux column on the data rows.
	 */
	private void outputColumnHeaders(final int[] columns, final int count) {
		digits(0);
		myOut.print("Reflectances (%)" + NEWLINE + "Ceiling");
		for (int j = 0; j < count; j++) {
			myOut.print(TAB + nf.format((Reflectance.getRoD(columns[j])) * PERCENT));
		}
		myOut.print(CLOSING_ZERO + "Wall");
		for (int j = 0; j < count; j++) {
			myOut.print(TAB + (nf.format((Reflectance.getRoW(columns[j])) * PERCENT)));
		}
		myOut.print(CLOSING_ZERO + "Floor");
		for (int j = 0; j < count; j++) {
			myOut.print(TAB + nf.format((Reflectance.getRoN(columns[j])) * PERCENT));
		}
		myOut.println(CLOSING_ZERO + "Room index (%)");
	}

	private void outputPreamble() {
		myOut.println("Utilization Factor Table for : " + myF.getName());
		myOut.println();
	}

	/**
	 * Gets the output.
	 *
	 * @return the outputName
	 */
	public final String getOutput() {
		return output;
	}

	/**
	 * Only valid after process has created the output; before that, output is null. The returned
	 * name keeps its leading separator.
	 */
	public final String getShortOutput() {
		return output.substring(Math.max(0, output.lastIndexOf(Constants.FS)));
	}

	/* (non-Javadoc)
	 * @see com.zenbenex.ant.internal.EulumdatTool#process(com.zenbenex.data.IEulumdatRO, java.io.File)
	 */
	@Override
	public final void process(final IEulumdatRO eu, final File f) {
		// The cast requires an Eulumdat2. Any other IEulumdatRO throws ClassCastException.
		myEu = (Eulumdat2) eu;
		myF = f;

		digits(1);

		try {
			createOutput();

			createUFTable(columns, columns.length);

		} catch (IOException e) {
			// If the output file cannot be created, no table is written and this is reported to
			// the caller. The finally block still runs.
			throw new IllegalStateException("Could not write " + output, e);
		} finally {
			// myOut stays null when the file could not be opened on the first call.
			if (myOut != null) {
				myOut.close();
			}
		}
	}
}

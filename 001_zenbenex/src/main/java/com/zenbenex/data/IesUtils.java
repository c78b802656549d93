package com.zenbenex.data;

import com.zenbenex.util.Math2;
import com.zenbenex.util.NumberOutput;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Utility methods to be used when dealing with IES files.
 * 
 */
public final class IesUtils {
	/**
	 * max number of digits after the comma
	 */
	private static final int MAX_FRACTION = 4;
	/**
	 * Carraige return + linefeed.
	 */
	public static final String CRLF = "\r\n";
	/**
	 * Maximum line length for first part of IES.
	 */
	public static final int LINELENGHT1 = 80;
	/**
	 * Maximum line length for the second part of the IES.
	 */
	public static final int LINELENGTH2 = 130;
	/**
	 * single space, used to separate keyword and description.
	 */
	public static final String SPACE = " ";
	/**
	 * single tab char
	 */
	public static final String TAB = "\t";
	/**
	 * Delimiter used in data section of IES.
	 */
	private static final String VALUE_DELIM = "\t";
	/**
	 * Number of values written per line.
	 */
	public static final int VALUES_PER_LINE = 10;
	/**
	 * Formatter to use when writing candela values.
	 */
	public static final NumberFormat CANDELAFORMATER;


	static {
		// Locale.US always gives '.' as the decimal separator. With grouping off, 1234.56789 is
		// written as "1234.5679" and never as "1,234.5679", which would not read back as one
		// value. A whole number such as 2.0 is written as "2".
		NumberFormat myformatter = NumberFormat.getNumberInstance(Locale.US);
		myformatter.setMaximumFractionDigits(MAX_FRACTION);
		myformatter.setMinimumFractionDigits(0);
		myformatter.setGroupingUsed(false);
		CANDELAFORMATER = myformatter;
	}

	private IesUtils() {
	}

	/**
	 * Converts a radian angle (in decimal format) to a corresponding indx in
	 * the supplied array.
	 * 
	 * @param angle
	 *            radian angle in decimal format
	 * @param anglearray
	 *            array of angle indices (in degrees) applicable for the
	 *            IESData.
	 * @return index to the corresponding angle specified in the anglearray.
	 */
	public static int angle2index(double angle, double[] anglearray) {
		// Rounding to 4 fractional digits lets 0.5235987756 rad become exactly 30.0, so it still
		// matches a stored 30.0 degree entry.
		double myangle = Math2.round(IConstants.RTOD * angle, MAX_FRACTION);
		final double minangle = anglearray[0];
		final double maxangle = anglearray[anglearray.length - 1];
		// The array must be non-empty and sorted ascending. An empty array throws
		// ArrayIndexOutOfBoundsException.
		if ((myangle < minangle) || (myangle > maxangle))
			throw new IllegalArgumentException("Angle " + myangle
					+ " outside allowed range [" + minangle + ".."
					+ maxangle + "]");

		int idx = 0;
		// The loop stops once the distance starts to grow, which is only correct for ascending
		// angles. On a tie the later index wins: for {0, 10, 20} and 15 the result is 2.
		for (int i = 0; i < anglearray.length; i++) {
			if (Math.abs(myangle - anglearray[i]) <= Math.abs(myangle
					- anglearray[idx])) {
				idx = i;
			} else {
				break;
			}
		}
		return idx;
	}

	/**
	 * Appends a formatted number and whitespace to the supplied buffer.
	 * 
	 * @param buffer
	 *            {@link StringBuilder} to which the candela should be appended.
	 * @param candela
	 *            value
	 */
	public static void candela(final StringBuilder buffer, final double candela) {
		// Every value gets a trailing tab. newline() strips it again at the end of the line.
		buffer.append(CANDELAFORMATER.format(candela));
		buffer.append(VALUE_DELIM);
	}

	/**
	 * Appends a keyword line.
	 * 
	 * @param buffer
	 *            {@link StringBuilder} to which the keDscription should be
	 *            appended.
	 * @param keyword
	 *            to be printed.
	 * @param descr
	 *            to be entered
	 */
	public static void keyword(StringBuilder buffer, String keyword,
			String descr) {
		buffer.append(keyword);
		buffer.append(SPACE);
		buffer.append(descr);
		newline(buffer, LINELENGHT1);
	}

	/**
	 * Appends a newline to the supplied buffer. If the current line is longer
	 * than {@code maxlength}, the last tab before {@code maxlength} is
	 * replaced with a newline.
	 * 
	 * @param buffer
	 *            to stripte of trailing whitespace and append a new line.
	 * @param maxlength
	 *            of the line to output in buffer.
	 */
	public static void newline(StringBuilder buffer, int maxlength) {
		// Trailing tabs are removed first, so the tab after the last value never becomes the break
		// point.
		trailing(buffer);
		// The difference also counts the previous CRLF, so a line wraps once it is longer than
		// maxlength - 2. With no CRLF yet, lastIndexOf returns -1.
		if ((buffer.length() - buffer.lastIndexOf(CRLF)) > maxlength) {
			// Only tabs are break points, and at most one break is inserted per call. A keyword
			// line separated only by spaces is never split.
			int pos = buffer.lastIndexOf(VALUE_DELIM, buffer.lastIndexOf(CRLF)
					+ maxlength);
			if (-1 != pos) {
				buffer.replace(pos, pos + 1, CRLF);
			}
		}
		buffer.append(CRLF);
	}

	/**
	 * Normalizes an angle according to "Type B" rules.
	 * 
	 * @param angle
	 *            in radians
	 * @param vangle
	 *            array of existing angles (in degrees).
	 * @return angle (in radians) translated into the allowed range.
	 */
	public static double normalizeBAngle(double angle, double[] vangle) {
		final double vmin = vangle[0];
		final double vmax = vangle[vangle.length - 1];
		angle = angle * IConstants.RTOD;
		// A range starting at 0 is treated as mirrored, so -0.5 rad becomes 0.5 rad. Any other
		// range is clamped, and angles above vmax are always clamped.
		if (0.0 == vmin) {
			if (angle < 0.0)
				angle = -angle;
		} else {
			if (angle < vmin)
				angle = vmin;
		}
		if (angle > vmax)
			angle = vmax;
		angle = angle * IConstants.DTOR;
		return angle;
	}

	/**
	 * Normalizes an angle according to "Type C" rules.
	 * 
	 * @param angle
	 *            in radians
	 * @param vangle
	 *            array of existing horizontal angles (in degrees).
	 * @return angle (in radians) translated into the allowed range.
	 */
	public static double normalizeCAngle(double angle, double[] vangle) {
		final double vmax = vangle[vangle.length-1];
		// The input must be in radians within [0, 2π]. vmax is in degrees and is compared exactly.
		// For 90, 200° folds to 160° and then to 20°.
		if (0.0 == vmax) {
			// C-plane is not really important
			angle = 0;
		} else if (90.0 == vmax) {
			// only C0-C90 have been specified, so we assume symmetry
			// in all four quadrants
			if (angle > Math.PI) {
				angle = 2 * Math.PI - angle;
			}
			if (angle > Math.PI / 2) {
				angle = Math.PI - angle;
			}
		} else if (180.0 == vmax) {
			// only C0-C180 have been specified, so we assume symmetry
			// about the C0-C180 plane
			if (angle > Math.PI) {
				angle = 2 * Math.PI - angle;
			}
		}
		return angle;
	}

	/**
	 * Iterates backwards over pBuffer until the first non blank character is detected. 
	 * 
	 * @param pBuffer trim trailing blank chars
	 */
	public static void trailing(final StringBuilder pBuffer) {
		if (0 == pBuffer.length())
			return;
		int pos = pBuffer.length() - 1;
		// Only spaces and tabs are removed, so an earlier CRLF stops the scan. The pos check
		// covers a buffer that is entirely blank.
		while (pos >= 0 && (' ' == pBuffer.charAt(pos) || '\t' == pBuffer.charAt(pos))) {
			pBuffer.deleteCharAt(pos);
			--pos;
		}
	}

	/**
	 * Appends a numeric values to the supplied array. Whitespace is appended
	 * after double value.
	 */
	public static void value(final StringBuilder pBuffer, final double pDouble,
			final int pDigits) {
		// -0.0 also equals 0.0, so both take the zero branch.
		if (0.0 == pDouble) {
			pBuffer.append(NumberOutput.digits(pDouble, 0));
		} else {
			pBuffer.append(NumberOutput.digits(pDouble, pDigits));
		}
		pBuffer.append(VALUE_DELIM);
	}

	/**
	 * Appends a numeric values to the supplied array. Whitespace is appended
	 * after double value.
	 */
	public static void value(final StringBuilder pBuffer, final double pDouble,
			final int pDigits,final int pFraction) {
		if (0.0 == pDouble) {
			pBuffer.append(NumberOutput.digits(pDouble, 0,0));
		} else {
			pBuffer.append(NumberOutput.digits(pDouble, pDigits,pFraction));
		}
		pBuffer.append(VALUE_DELIM);
	}

	/**
	 * Appends an integer and a whitespace to supplied array
	 */
	public static void value(final StringBuilder pBuffer, final int pInt) {
		pBuffer.append(pInt);
		pBuffer.append(VALUE_DELIM);
	}
	
}

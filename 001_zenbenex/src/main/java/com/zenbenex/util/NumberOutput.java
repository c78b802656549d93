/*
 * Formats doubles as fixed-precision strings without digit grouping, using either a US-locale
 * format or a default-locale format. Each call overwrites the digit settings of a shared static
 * instance, so every method is synchronized. For example, digits(1234.567, 2) gives 1234.57.
 */
package com.zenbenex.util;

import java.text.NumberFormat;
import java.util.Locale;

public final class NumberOutput {
	private static final NumberFormat NUMBERFORMAT = NumberFormat.getNumberInstance(Locale.US);
	private static final NumberFormat LOCALFORMAT = NumberFormat.getNumberInstance();
	
	private NumberOutput() {
		// no instances
	}
	
	public static synchronized String digits(final double d, final int digits) {
		NUMBERFORMAT.setGroupingUsed(false);
		NUMBERFORMAT.setMinimumFractionDigits(digits);
		NUMBERFORMAT.setMaximumFractionDigits(digits);
		return NUMBERFORMAT.format(d);
	}
	
	/**
	 * Allows between min and max fraction digits, so digits(2.5, 0, 3) gives 2.5.
	 */
	public static synchronized String digits(final double d, final int min, final int max) {
		NUMBERFORMAT.setGroupingUsed(false);
		NUMBERFORMAT.setMinimumFractionDigits(min);
		NUMBERFORMAT.setMaximumFractionDigits(max);
		return NUMBERFORMAT.format(d);
	}
	
	public static synchronized String localDigits(final double d, final int digits) {
		LOCALFORMAT.setGroupingUsed(false);
		LOCALFORMAT.setMinimumFractionDigits(digits);
		LOCALFORMAT.setMaximumFractionDigits(digits);
		return LOCALFORMAT.format(d);
	}
}

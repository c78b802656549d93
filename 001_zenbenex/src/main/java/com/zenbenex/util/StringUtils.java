package com.zenbenex.util;

/**
 * Generic string functions.
 */
public final class StringUtils {
	/** SINGLE_QUOTE */
	public static final String SINGLE_QUOTE = "\'";

	private StringUtils() {
		//prevent instantiation
	}

	/**
	 * Quotes a double value with the given number of digits of precision.
	 *
	 * @param f
	 *            the double to quote
	 * @param d
	 *            number of digits in precision
	 * @return String formatted number in single quotes
	 */
	public static String quote(final double f, final int d) {

		// Uses US formatting, so quote(1.5, 2) gives '1.50' whatever the locale.
		return SINGLE_QUOTE + NumberOutput.digits(f, d) + SINGLE_QUOTE;
	}

	/**
	 * Quotes an integer value without fractional digits.
	 *
	 * @param i
	 *            the integer to quote
	 * @return String formatted number in single quotes
	 */
	public static String quote(final int i) {

		// No grouping is applied, so quote(1000) gives '1000'.
		return SINGLE_QUOTE + NumberOutput.digits(i, 0) + SINGLE_QUOTE;
	}

	/**
	 * Encloses the result of {@link #unquote(String)} in single quotes.
	 * 
	 * @param s the string to quote.
	 *
	 * @return String quoted string
	 */
	public static String quote(final String s) {

		return SINGLE_QUOTE + unquote(s) + SINGLE_QUOTE;
	}

	/**
	 * Removes a leading double quote, together with a trailing one if present,
	 * trims the result and escapes single quotes in it.
	 * 
	 * @param s the string to remove quotes from.
	 * 
	 * @return the de-quoted string.
	 */
	public static String unquote(final String s) {
		String cleared = s;
		// Requiring length > 1 keeps a lone " from counting as both the opening and the closing
		// quote. It then falls to the next branch and yields "". A null s throws
		// NullPointerException.
		if (s.length() > 1 && s.charAt(0) == '\"' && s.endsWith("\"")) {
			cleared = s.substring(1, s.length() - 1).trim();
		} else if (s.length() > 0 && s.charAt(0) == '\"') {
			cleared = s.substring(1, s.length()).trim();
		} else {
			cleared = s.trim();
		}
		// Escaping lets the result sit inside the single quotes added by quote(String). For
		// example, it's becomes it\'s.
		cleared = cleared.replace("'", "\\'");
		return cleared;
	}

	/**
	 * Converts a double to the given number of digits of precision.
	 *
	 * @param f the double to convert
	 * @param d the number of digits after the decimal place
	 * 
	 * @return String formatted number
	 */
	public static String asdouble(final double f, final int d) {

		return NumberOutput.digits(f, d);
	}
}

package com.zenbenex.util;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * 
 * Utility class to deal with character encodings. 
 *
 */
public final class EncodingUtils {
	/** LOGGER */
	private static final Logger LOGGER = Logger.getLogger(EncodingUtils.class.getName());

	private EncodingUtils() {
		//prevent instantiation
	}
	
	/**
	 * Attempt to detect the BOM using the bytes at the start of a file.
	 *
	 * @param bufferedStream
	 *            the stream to check.
	 * @param message
	 *            message for the exception thrown if the stream does not support mark.
	 *
	 * @return {@link String} one of StandardCharsets.UTF_8.name(),
	 *         StandardCharsets.UTF_16BE.name(), StandardCharsets.UTF_16LE.name(),
	 *         "UTF-32LE", "UTF-32BE", "NO-BOM"
	 * @throws IOException
	 *             if reading fails.
	 */
	public static String checkBOM(final BufferedInputStream bufferedStream, final String message)
			throws IOException {
		
		// The BOM is peeked with mark/reset, so a stream without mark support cannot be checked.
		if (!bufferedStream.markSupported()) {
			throw new IllegalArgumentException(message);
		}
		final byte[] bom = new byte[4];

		// Reads at most four bytes and then rewinds, so the caller still reads from the start, BOM
		// included. Any unread slots stay 0.
		bufferedStream.mark(4);
		bufferedStream.read(bom, 0, 4);
		bufferedStream.reset();

		// Within the 0xFF case, UTF-32LE is tested before UTF-16LE because FF FE 00 00 also begins
		// with the UTF-16LE mark.
		switch (bom[0]) {
		case (byte) 0x00:
			if ((0xFF & bom[1]) == 0 && (0xFF & bom[2]) == 0xFE && (0xFF & bom[3]) == 0xFF) {
				return "UTF-32BE";
			}
			break;
		case (byte) 0xFE:
			if ((0xFF & bom[1]) == 0xFF) {
				return StandardCharsets.UTF_16BE.name();
			}
			break;
		case (byte) 0xFF:
			if ((0xFF & bom[1]) == 0xFE) {
				if ((0xFF & bom[2]) == 0x00 && (0xFF & bom[3]) == 0x00) {
					return "UTF-32LE";
				} else {
					return StandardCharsets.UTF_16LE.name();
				}
			}
			break;
		case (byte) 0xEF:
			if ((0xFF & bom[1]) == 0xBB && (0xFF & bom[2]) == 0xBF) {
				return StandardCharsets.UTF_8.name();
			}
			break;
		default:
			break;
		}
		return "NO-BOM";
	}
	
	/**
	 * Guesses the encoding of the bufferedInputStream passed in.
	 * 
	 * @param bufferedInputStream
	 *            the {@link BufferedInputStream} to determine the encoding of.
	 * @param message
	 *            message to output in the log.
	 * 
	 * @return the encoding of the {@link InputStream}.
	 * 
	 * @throws IOException
	 *             if reading fails or no suitable reader is found.
	 */
	public static String guessCharEncoding(final BufferedInputStream bufferedInputStream, final String message)
			throws IOException {

		String localEncoding = null;
		// Detection uses juniversalchardet only when the property fold1.encoding is
		// "juniversalchardet". Otherwise, including when it is unset, ICU is used.
		if ("juniversalchardet".equalsIgnoreCase(System.getProperty("fold1.encoding"))) {
			if (LOGGER.isLoggable(Level.CONFIG)) {
				LOGGER.config("InputStream : " + message + " supports mark "
						+ (bufferedInputStream.markSupported() ? "YES" : "NO"));
			}
			// Marking with Integer.MAX_VALUE lets the detector read the whole stream and still
			// rewind to its start.
			bufferedInputStream.mark(Integer.MAX_VALUE);
			localEncoding = UniversalDetector.detectCharset(bufferedInputStream);
			bufferedInputStream.reset();
			// for generic chars, use the system default encoding
			if ("US-ASCII".equalsIgnoreCase(localEncoding) || "ISO-8859-1".equalsIgnoreCase(localEncoding)) {
				if (LOGGER.isLoggable(Level.INFO)) {
					LOGGER.info("InputStream : " + message + " is encoded in : " + localEncoding + " Returning "
							+ Charset.defaultCharset().displayName());
				}
				localEncoding = Charset.defaultCharset().displayName();
			} else if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.info("InputStream : " + message + " is encoded in : " + localEncoding);
			}
		} else {
			CharsetDetector cd = new CharsetDetector();
			cd.setText(bufferedInputStream);
			CharsetMatch[] matches = cd.detectAll();
			// ICU returns matches in decreasing confidence, so the first match that yields a
			// Reader wins.
			for (CharsetMatch match : matches) {
				Reader reader = match.getReader();
				if (null != reader) {
					localEncoding = match.getName();
					if (LOGGER.isLoggable(Level.INFO)) {
						LOGGER.info("InputStream : " + message + " is possibly encoded in : " + match.getName()
								+ " with confidence " + match.getConfidence());
					}
					break;
				}
			}
			if (null == localEncoding) {
				throw new IOException("No suitable Reader found for file " + message);
			}
			bufferedInputStream.reset();
		}
		return localEncoding;
	}

	/**
	 * Remove any UTF-8 BOM  (byte order mark 0xefbbbf) from the start of a string.
	 * 
	 * @param raw the string to clean.
	 * @return the cleaned string.
	 */
	public static String stripUTF8BOM(final String raw) {
	    // getBytes uses the platform default charset. The BOM is therefore only recognised when
	    // the default charset encodes it as EF BB BF, as UTF-8 does. The rest is decoded back with
	    // that same default.
	    final byte[] b = raw.getBytes();

	    if (b.length >= 3 && b[0] == (byte)0xef && b[1] == (byte)0xbb && b[2] == (byte)0xbf) {
	    	// Remove BOM and process
			final byte[] c = Arrays.copyOfRange(b, 3, b.length);
	        return new String(c);
	    }
	    return raw;// no need to create new string
	}
}

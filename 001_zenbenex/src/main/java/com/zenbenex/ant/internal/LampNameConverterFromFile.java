package com.zenbenex.ant.internal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * 
 *    Lamp name converter which takes a map {string -> string} 
 *    inserted from an external file with lines of the form 
 *    sourcelamp=>targetlamp
 *    
 *
 */
public class LampNameConverterFromFile implements LampNameConverter {
	private static final String FILE_EXCEPTION = "File - exception: ";
	private static final Logger LOGGER = Logger.getLogger(LampNameConverterFromFile.class.getName());
	private static final String DOUBLE_QUOTE = "\"";
	private static final String SINGLE_QUOTE = "'";
	private static final String ARROW = "=>";
	/**
	 * lamp name synonyms read from the file
	 */
	private final Map<String, String> synonyms = new HashMap<>();

	/**
	 * Strip any leading or trailing quote characters from s. Will strip matched single ,matched double or dangling double. If the string begins and
	 * ends with the same quote character, then both are stripped.
	 *
	 * @param s
	 *            input string
	 * @return the stripped string
	 */
	private final static String unquote(String s) {

		// A quote pair is stripped only when it sits at both ends, whitespace outside it aside. A
		// lone leading double quote is also dropped.
		s = s.trim();
		if((s.startsWith(SINGLE_QUOTE) && s.endsWith(SINGLE_QUOTE)) || (s.startsWith(DOUBLE_QUOTE) && s.endsWith(DOUBLE_QUOTE))) {
			s = s.substring(1, s.length() - 1).trim();
		} else if(s.startsWith(DOUBLE_QUOTE)) {
			// dangling quote case
			s = s.substring(1, s.length()).trim();
		} else {
			s = s.trim();
		}
		return s;
	}

	public LampNameConverterFromFile(File file) {
		readLampConversions(file);
	}

	/**
	 * find synonyms in file
	 */
	private void readLampConversions(File conversionsFile) {
		try (FileInputStream fis = new FileInputStream(conversionsFile);
			BufferedReader in = new BufferedReader(new InputStreamReader(fis, StandardCharsets.UTF_8));) {
			String line;
			while((line = in.readLine()) != null) {
				// Skips blank lines, lines with '#' in the first column and lines without an
				// arrow.
				if(line.length() == 0 || line.startsWith("#") || line.indexOf(ARROW) < 0)
					continue;
				String from = unquote(line.substring(0, line.indexOf(ARROW)));
				// Splits at the first arrow, so any later arrows stay in the target.
				String to = unquote(line.substring(line.indexOf(ARROW) + 2));
				// A repeated source keeps the target from the last line.
				synonyms.put(from, to);
			}
		} catch(IOException e) {
			// Failures are only logged, and mappings read before the failure stay.
			LOGGER.severe(FILE_EXCEPTION + e);
		}
	}

	/**
	 * Returns the synonym for the given lamp name, or null if there is none.
	 */
	@Override
	public final String lampConvert(String lamp) {

		// Queries are unquoted like the stored keys. lamp must not be null.
		if(synonyms.containsKey(unquote(lamp))) {
			return synonyms.get(unquote(lamp));
		} else {
			return null;
		}
	}

	@Override
	public final String toString() {
		return synonyms.toString();
	}

}

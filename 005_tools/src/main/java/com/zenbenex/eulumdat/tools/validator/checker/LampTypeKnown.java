/*
 * Checks each lamp set's type string against the project's lamp verifier and reports how it will
 * be treated. Unlike the other checkers, each list gets a new instance built with the verifier
 * from the project's lamp manager pool, so a changed lamp table needs a rebuilt list. Trailing
 * whitespace is tested on the raw type. The unquoted, trimmed type then goes through a chain in
 * which only the first matching case is reported: unknown, no replacement, skipped, or converted.
 * If the verifier is missing or not initialised, one report is made and false is returned.
 */
package com.zenbenex.eulumdat.tools.validator.checker;

import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.eulumdat.tools.lamps.ILampVerifier;

import net.jcip.annotations.Immutable;

/**
 * do lamp types match the converter.lamps table
 * 
 * shared, immutable
 *
 */

@Immutable
public final class LampTypeKnown 
	extends AbstractRuleChecker 
{
	
	public static final String ID = "com.zenbenex.eulumdat.tools.validator.checker.LampTypeKnown";
	
	public static final String ID_TRAILING_WHITESPACE = ID + ".whitespace";
	public static final String ID_UNKNOWN = ID + ".unknown";
	public static final String ID_SKIPPED = ID + ".skipped";
	public static final String ID_CONVERTED = ID + ".converted";
	public static final String ID_MISSING_CONVERTER = ID + ".missing";
	public static final String ID_UNDEFINED = ID + ".undefined";

	public static final String LAMP_TRAILINGWHITESPACE = "Lamp designation has trailing white space : '";
	public static final String LAMP_CONVERTED = "Lamp designation '";
	public static final String LAMP_CONVERTED2 = "' will be converted to : '";
	public static final String LAMP_SKIPPED = "Lamp designation will be skipped : '";
	public static final String LAMP_REPLACEMENT_UNDEFINED = "Lamp designation has no replacement defined : '";
	public static final String LAMP_UNKNOWN = "Lamp designation unknown in 'converter.lamps' : '";
	public static final String LAMP_CONVERTER_NOT_FOUND = "Manager cannot find 'converter.lamps', file not checked";
	
	public static final String LAMP_EOM = "'";

	public static LampTypeKnown getInstance(final ILampVerifier manager) {
		return new LampTypeKnown(manager);
	}
	
	/**
	 * Each lamp set is placed six lines after the previous one, starting at 28: index 0 gives 28
	 * and index 2 gives 40.
	 */
	private static int lampIndexToLine(final int i) {
		return 28 + 6 * i;
	}
	
	private static boolean trailingWhitespace(final String type) {
		if (!type.endsWith("\t") && !type.endsWith(" ")) {
			return false;
		}
		return true;
	}

	// simple-minded, doesn't actually parse
	private static String unquote(String s) {
		// Strips one matching pair of single or double quotes, or a lone leading double quote,
		// then trims. For example, 'T5 ' becomes T5, and a value of "T5 with no closing quote also
		// becomes T5.
		if (s.startsWith("\'") && s.endsWith("\'")) {
			return s.substring(1, s.length()-1).trim();
		}
		if (s.startsWith("\"") && s.endsWith("\"")) {
			return s.substring(1, s.length()-1).trim();
		}
		if (s.startsWith("\"")) {
			return s.substring(1, s.length()).trim();
		}
		return s.trim();
	}
	
	private final ILampVerifier manager;
	
	private LampTypeKnown() {
		this(null);
	}
	
	public LampTypeKnown(ILampVerifier manager) {
		super();
		this.manager = manager;
	}
	
	@Override
	public boolean check(final String file, final IEulumdatRO eu, final ProblemReporter pr) {
		int errors = 0;
		if ((manager != null) && manager.isInited()) {
			for (int i = 0; i < eu.getNumberOfLampSets(); i += 1) {
				final String type = unquote(eu.getLampSetRO(i).getType());
				// Whitespace is tested on the raw value, because unquote trims it away.
				if (trailingWhitespace(eu.getLampSetRO(i).getType())) {
					errors ++;
					pr.report(LAMP_TRAILINGWHITESPACE + eu.getLampSetRO(i).getType() + LAMP_EOM, lampIndexToLine(i), 1, ID_TRAILING_WHITESPACE);
				}
				// The third report argument is 2 for unknown or replacement-less types, 0 for
				// skipped or converted ones, and 1 for whitespace. These four cases pass the
				// cleaned type as an extra argument.
				if (!manager.known(type)) {
					errors ++;
					pr.report(LAMP_UNKNOWN + type + LAMP_EOM, lampIndexToLine(i), 2, ID_UNKNOWN, type);
				} else if (!manager.replaceable(type)) {
					errors ++;
					pr.report(LAMP_REPLACEMENT_UNDEFINED + type + LAMP_EOM, lampIndexToLine(i), 2, ID_UNDEFINED, type);
				} else if (manager.skip(type)) {
					errors ++;
					pr.report(LAMP_SKIPPED + type + LAMP_EOM, lampIndexToLine(i), 0, ID_SKIPPED, type);
				} else if (!manager.legal(type)) {
					errors ++;
					pr.report(LAMP_CONVERTED + type + LAMP_CONVERTED2 +  manager.correct(type) + LAMP_EOM, lampIndexToLine(i), 0, ID_CONVERTED, type);
				}
			}
			if (errors == 0) {
				return true;
			}
		} else {
			// No lamp set is examined in this case, and the single report is placed at the first
			// lamp set's line.
			pr.report(LAMP_CONVERTER_NOT_FOUND, lampIndexToLine(0), 2, ID_MISSING_CONVERTER);
			return false;
		}
		return false;
	}
}

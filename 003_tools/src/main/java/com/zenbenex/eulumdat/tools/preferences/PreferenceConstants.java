/*
 * Holds the string keys under which the tools store their preferences, plus a few values and event
 * names that go with them. The pages, the initializer and the license check all refer to these
 * constants instead of literal strings. Changing a key here therefore changes where values are
 * read and written.
 */
package com.zenbenex.eulumdat.tools.preferences;

public final class PreferenceConstants {

	// Product preferences
	public static final String P_LAMPTYPEKNOWN = "LampTypeKnown";
	public static final String P_POWERNOTZERO = "PowerNotZero"; 
	public static final String P_PRODUCTCODENOTEMPTY = "ProductCodeNotEmpty";
	public static final String P_STRICTPARSER = "StrictEulumdatParser";
	public static final String P_EULUMDATVERSION = "EulumdatVersion"; 
	/**
	 * The three values allowed for P_EULUMDATVERSION; they are not keys themselves, and the
	 * default is none.
	 */
	public static final String P_EULUMDATVERSION_NONE = "none";
	public static final String P_EULUMDATVERSION_1 = "eulumdat1";
	public static final String P_EULUMDATVERSION_2 = "eulumdat2";

	public static final String P_MATCHMANUFACTURER = "MatchManufacturer"; 
	public static final String P_MATCHMANUFACTURER_RE = "MatchManufacturerRE"; 
	public static final String P_MATCHPROTOCOL = "MatchProtocol"; 
	public static final String P_MATCHPROTOCOL_RE = "MatchProtocolRE"; 
	public static final String P_MATCHDATE = "MatchDate"; 
	public static final String P_MATCHDATE_RE = "MatchDateRE"; 
	public static final String P_MATCHPRODUCTCODE = "MatchProductCode"; 
	public static final String P_MATCHPRODUCTCODE_RE = "MatchProductCodeRE";
	public static final String P_CHECKCALC_LOR = "CalcValuesLOR";
	public static final String P_CHECKCALC_DOWNFLUX = "CalcValuesDownFlux";
	public static final String P_CHECKCALC_DFF = "CalcValuesDFF";
	public static final String P_CHECKCALC_DFF_PRESENT = "CheckDFFPresent";
	public static final String P_REGISTER_NAME = "UserName";
	public static final String P_REGISTER_EMAIL = "UserEmail";
	/**
	 * The license check compares the code being checked against this key before it falls back to
	 * the cached dates.
	 */
	public static final String P_REGISTER_CODE = "UserKey";
	/**
	 * Stored under the key Installdate; it holds an ISO date string that the license check parses
	 * with LocalDate.parse.
	 */
	public static final String P_EXPIRY_DATE = "Installdate";
	public static final String P_FILENAMELEN = "FilenameLength";
	public static final String P_FILENAMEMATCH = "FilenameMatch";
	public static final String P_LABELDECORATOR = "LabelDecorator";
	/**
	 * Values for P_LABELDECORATOR, not separate keys; they must match the radio values on the
	 * decorator page.
	 */
	public static final String P_SHOW_NAME = "ShowName";
	public static final String P_SHOW_TYPE = "ShowType";
	public static final String P_SHOW_SYM = "ShowSymmetry";
	public static final String P_SHOW_LAMPS = "ShowLamps";

	// diagram preferences
	public static final String P_BGCOLOR  = "BgColor";
	public static final String P_TEXTCOLOR = "TextColor";
	public static final String P_TEXTFONT = "TextFont";
	public static final String P_TEXTSIZE = "TextSize";
	public static final String P_AXISCOLOR = "AxisColor";
	public static final String P_C0C180COLOR = "C0C180Color";
	public static final String P_C90C270COLOR = "C90C270Color";
	public static final String P_EMERGENCYCOLOR = "EmergencyColor";
	/**
	 * The diagram page sends this as one change event for all diagram settings.
	 */
	public static final String P_ALLCOLORS = "AllColors";
	/**
	 * ISO date of the last successful license server check, read back later for the cached check.
	 */
	public static final String P_LASTCHECKED_DATE = "LastChecked";
	
	// other preferences
	public static final String P_CHECKNADIRZENITH = "CheckNadir";
	public static final String P_TESTLABNAME = "TestlabName";

	private PreferenceConstants() {
		// uninstantiable, static members only
	}
}

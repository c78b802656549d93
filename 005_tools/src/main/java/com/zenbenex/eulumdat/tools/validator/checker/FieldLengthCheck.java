/*
 * Reports text fields of a parsed Eulumdat that are longer than the limits for the chosen format
 * version. Each EulumdatVersion constant builds and holds one checker with its two limits.
 * getInstance hands out that held instance, so every list using the same version shares one
 * object. The brand field is compared with maxfirmlen, while protocol, product name, product code
 * and date/user are compared with maxlen. Each over-long field gets its own report, so one file
 * can produce up to five.
 */
package com.zenbenex.eulumdat.tools.validator.checker;

import com.zenbenex.data.IEulumdatRO;

import net.jcip.annotations.Immutable;

/**
 * check the lengths of the manufacturer and other text fields
 * 
 * shared, immutable
 *
 */

@Immutable
public final class FieldLengthCheck 
	extends AbstractRuleChecker
{
	
	private static final String CHARACTERS = " characters";
	
	public static final int EULUMDAT_V1_MAXLEN = 24;
	public static final int EULUMDAT_V2_MAXLEN = 78;
	public static final int EULUMDAT_DEFAULT_MAXLEN = 255;

	public static final String ID = "com.zenbenex.eulumdat.tools.validator.checker.FieldLengthCheck";

	/**
	 * how much checking we want to do
	 * 
	 * shared, immutable
	 * aka "flyweights"
	 *
	 */
	
	enum EulumdatVersion {
		/**
		 * Arguments are (brand limit, other fields limit). For example, EULUMDAT1 allows 255 brand
		 * characters but only 24 in the other fields.
		 */
		DEFAULT(255, 255),
		EULUMDAT1(255, 24),
		EULUMDAT2(78, 78),
		;
		private FieldLengthCheck check;
		EulumdatVersion(final int maxfirmlen, final int maxlen) {
			check = new FieldLengthCheck(maxfirmlen, maxlen);
		}
		public FieldLengthCheck getCheck() {
			return check;
		}
	}

	public static FieldLengthCheck getInstance(final EulumdatVersion version) {
		return version.getCheck();		
	}
	
	private FieldLengthCheck() {
		this(EULUMDAT_DEFAULT_MAXLEN, EULUMDAT_DEFAULT_MAXLEN);
	}
	
	private final int maxfirmlen;
	private final int maxlen;
	
	/**
	 *  
	 * @param maxfirmlen - max firm length
	 * @param maxlen - max length of other checked stuff
	 */
	private FieldLengthCheck(final int maxfirmlen, final int maxlen) {
		this.maxfirmlen = maxfirmlen;
		this.maxlen = maxlen;
	}
	
	/**
	 * A 30-character product name under EULUMDAT1 (maxlen 24) is reported with 24 passed as the
	 * extra argument; under DEFAULT (255) it passes.
	 */
	@Override
	public boolean check(final String file, final IEulumdatRO eu, final ProblemReporter pr)
	{
		int errors = 0;
		if (eu.getProductBrand().length() > maxfirmlen) {
			pr.report("Manufacturer exceeds length of " + maxfirmlen + CHARACTERS, PRODUCTBRAND_LINENO, 1, ID, maxfirmlen);
			errors++;
		}
		if (eu.getProtocol().length() > maxlen) {
			pr.report("Test Report No exceeds length of " + maxlen + CHARACTERS, PROTOCOL_LINENO, 1, ID, maxlen);
			errors ++;
		}
		if (eu.getProductName().length() > maxlen) {
			pr.report("Luminaire Name exceeds length of " + maxlen + CHARACTERS, PRODUCTNAME_LINENO, 1, ID, maxlen);
			errors ++;
		}
		if (eu.getProductCode().length() > maxlen) {
			pr.report("Luminaire Number exceeds length of " + maxlen + CHARACTERS, PRODUCTCODE_LINENO, 1, ID, maxlen);
			errors ++;
		}
		if (eu.getDateUser().length() > maxlen) {
			pr.report("Date/name exceeds length of " + maxlen + CHARACTERS, DATEUSER_LINENO, 1, ID, maxlen);
			errors ++;			
		}
		
		if (errors == 0) {
			return true;
		}
		return false;
	}
}

package com.zenbenex.eulumdat.tools.validator.checker;

import com.zenbenex.data.IEulumdatRO;

/**
 * Eulumdat entity checkers work from this 
 *
 */

public abstract class AbstractRuleChecker 
	implements EulumdatChecker
{
	
	/**
	 * Line numbers of the fields in the file. Checkers pass them to ProblemReporter.report as the
	 * position of a problem.
	 */
	public static final int PRODUCTBRAND_LINENO = 1;
	public static final int GAMMAINTERVAL_LINENO = 7;
	public static final int PROTOCOL_LINENO = 8;
	public static final int PRODUCTNAME_LINENO = 9;
	public static final int PRODUCTCODE_LINENO=10;
	public static final int FILENAME_LINENO = 11;
	public static final int DATEUSER_LINENO = 12;
	public static final int DOWNRATIO_LINENO = 22;
	public static final int LOLR_LINENO = 23;
	
	// fragments for logging
	
	public static final String INDEX_ATTR = "index";
	/**
	 * Attribute names for the details attached to a report.
	 */
	public static final String EXPECTED = "expected";
	public static final String CHECK_ATTR = "check";
	public static final String FOUND_ATTR = "found";
	public static final String GAMMA_ATTR = "gamma";
		
	protected AbstractRuleChecker() {};

	
	/** 
	 * check the Eulumdat
	 * 
	 * @param file - file name from whence came the parsed object
	 * @param eu - the parsed object
	 * @param pr - problem reporter
	 * 
	 * @return arbitrary
	 *
	 */
	
	@Override
	public abstract boolean check(final String file, final IEulumdatRO eu, final ProblemReporter pr);

}

package com.zenbenex.eulumdat.tools.validator.checker;

import com.zenbenex.data.IEulumdatRO;

/**
 * define the check interface
 *
 */

public interface EulumdatChecker {
	
	/**
	 * 
	 * @param file - file name
	 * @param eu - parsed eulumdat
	 * @param pr - problem reporter
	 * 
	 * @return - return value arbitrary but should return TRUE if everything OK
	 * 
	 */
	public abstract boolean check(final String file, final IEulumdatRO eu, final ProblemReporter pr);

}

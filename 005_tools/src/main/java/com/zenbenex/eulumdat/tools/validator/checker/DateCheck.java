/*
 * Checks the date/user field of a parsed Eulumdat against the regex taken from the MatchDateRE
 * preference, and reports a mismatch at DATEUSER_LINENO, column 1.
 */
package com.zenbenex.eulumdat.tools.validator.checker;

import com.zenbenex.data.IEulumdatRO;

/**
 * check the date_user line
 *
 */

public final class DateCheck 
	extends AbstractREMatchChecker 
{
	
	public static final String ID = "com.zenbenex.eulumdat.tools.validator.checker.DateCheck";

	public static DateCheck getInstance(final String pattern) {
		final DateCheck temp = new DateCheck();
		// setPattern returns the base type, hence the cast. An empty pattern makes every file
		// pass.
		return (DateCheck) temp.setPattern(pattern);		
	}
	
	private DateCheck() {
		super();
	}
	
	@Override
	public boolean check(final String file, final IEulumdatRO eu, final ProblemReporter pr) {
		if (matches(eu.getDateUser())) {
			return true;
		}
		pr.report("Date field does not match rule : " + getPattern(), DATEUSER_LINENO, 1, ID);
		return false;
	}
	
}

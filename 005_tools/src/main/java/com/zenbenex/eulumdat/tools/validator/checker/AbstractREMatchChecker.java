/*
 * Holds an optional regular expression that subclasses test field values against; setPattern must
 * run before matches or getPattern. An empty pattern string turns matching off, so every value
 * passes. A value equal to the pattern text passes without running the regex. One Matcher is
 * created on first use and reset for each later value.
 */
package com.zenbenex.eulumdat.tools.validator.checker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * easy way to check the values of a given field
 *
 */

public abstract class AbstractREMatchChecker 
	extends AbstractRuleChecker 
{
	private Matcher fieldMatcher;
	private String matchString;
	private Pattern fieldPattern;
	
	protected String getPattern() {
		return fieldPattern.toString();
	}
	
	protected boolean matches(CharSequence sequence) {
		// While a pattern exists, getPattern returns matchString. Subclasses only call getPattern
		// after matches returned false, which cannot happen while the pattern is null.
		assert fieldPattern == null || getPattern().equals(matchString);
		if (fieldPattern == null) {
			return true;
		}
		if (matchString.equals(sequence)) {
			// fast case : the sequence is the pattern string itself
			return true;
		}
		if (fieldMatcher == null) {
			fieldMatcher = fieldPattern.matcher(sequence);		
		} else {
			fieldMatcher.reset(sequence);
		}
		return fieldMatcher.matches();		
	}
	
	protected AbstractREMatchChecker setPattern(final String mustMatch) {
		matchString = mustMatch;
		if (mustMatch.equals("")) {
			fieldPattern = null;
		} else {
			fieldPattern = Pattern.compile(mustMatch);
		}
		return this;
	}

}

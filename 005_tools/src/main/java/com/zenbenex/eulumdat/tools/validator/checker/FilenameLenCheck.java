/*
 * Reports when the file name stored in the Eulumdat, with all double quotes removed, is longer
 * than eight characters. One lazily created instance is shared through getInstance.
 */
package com.zenbenex.eulumdat.tools.validator.checker;

import com.zenbenex.data.IEulumdatRO;

import net.jcip.annotations.Immutable;

/**
 * eulumdat filename length
 * 
 * shared, immutable
 * 
 */

@Immutable
public final class FilenameLenCheck
	extends AbstractRuleChecker
{
	public static final String ID = "com.zenbenex.eulumdat.tools.validator.checker.FilenameLenCheck";

	private static volatile FilenameLenCheck instance = null;
	
	/**
	 * Double-checked locking on the volatile field creates the instance at most once, even when
	 * lists are built on several threads.
	 */
	public static FilenameLenCheck getInstance() {
		FilenameLenCheck r = instance;
		if (r == null) {
			synchronized(FilenameLenCheck.class) {
				r = instance;
				if (r == null) {
					r = new FilenameLenCheck();
					instance = r;
				}
			}
		}
		return r;
	}
	
	private final static int FILENAME_MAXLEN = 8;
			
	private FilenameLenCheck() {
		super();
	}
	
	@Override
	public boolean check(final String file, final IEulumdatRO eu, final ProblemReporter pr) {
		// For example, a stored value of "ABCDEFGHI" becomes ABCDEFGHI, which has 9 characters and
		// is reported.
		final String token = eu.getFileName().replaceAll("\"","");  // remove quotes if present
		if (token.length() > FILENAME_MAXLEN) {
			pr.report("Filename '" + token + "' exceeds max length of " + FILENAME_MAXLEN + " chars",
					FILENAME_LINENO, 1, ID);
		}
		// Returns true even after a report, so callers learn of problems only through pr.
		return true;
	}

}

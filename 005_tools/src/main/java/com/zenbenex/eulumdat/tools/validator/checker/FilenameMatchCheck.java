/*
 * Compares the file name stored in the Eulumdat, with double quotes removed, against the name of
 * the file it was read from, ignoring case, and reports a mismatch at FILENAME_LINENO. One eagerly
 * created instance is shared.
 */
package com.zenbenex.eulumdat.tools.validator.checker;

import com.zenbenex.data.IEulumdatRO;

import net.jcip.annotations.Immutable;

/**
 * does the filename field match the actual file name
 * 
 * shared, immutable
 *
 */

@Immutable
public final class FilenameMatchCheck
	extends AbstractRuleChecker
{

	public static final String ID = "com.zenbenex.eulumdat.tools.validator.checker.FilenameMatchCheck";

	private static final FilenameMatchCheck instance = new FilenameMatchCheck();
	
	public static EulumdatChecker getInstance() {
		return instance;
	}
			
	private FilenameMatchCheck() {
		super();
	}
	
	@Override
	public boolean check(final String fname, final IEulumdatRO eu, final ProblemReporter pr)
	{
		final String token = eu.getFileName().replaceAll("\"","");  // remove quotes if present
		String name = fname;
		// Everything from the first dot on is dropped: a.b.ldt becomes a, so a stored name A
		// matches it.
		if (-1 != name.indexOf('.')) {
			name = name.substring(0, name.indexOf('.')); // remove file extension
		}
		if (!token.equalsIgnoreCase(name)) {
			pr.report("Filename '" + token + "' doesn't match '" + name + "'", FILENAME_LINENO, 1, ID);
		}
		return true;
	}
}

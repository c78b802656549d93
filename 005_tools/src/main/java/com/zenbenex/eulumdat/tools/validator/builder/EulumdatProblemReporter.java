/*
 * Adapts the checker's ProblemReporter interface to Eclipse markers on the single file given at
 * construction. Each report overload forwards to the matching EulumdatMarkerUtils.addMarker.
 */
package com.zenbenex.eulumdat.tools.validator.builder;

import com.zenbenex.eulumdat.tools.validator.EulumdatMarkerUtils;
import com.zenbenex.eulumdat.tools.validator.checker.ProblemReporter;

import org.eclipse.core.resources.IFile;

/**
 * Reports eulumdat problems as markers on a file
 *
 */
class EulumdatProblemReporter implements ProblemReporter {

	IFile myfile;

	/**
	 * Create a problems reporter
	 *
	 * @param myfile
	 */
	public EulumdatProblemReporter(IFile myfile) {
		this.myfile = myfile;
	}

	@Override
	public void report(String message, int lineNumber, int charStart,
			int charEnd, int severity, String check, Object expected) {
		// This positional overload sets the line, start and end attributes only when each value is
		// zero or more.
		EulumdatMarkerUtils.addMarker(myfile, message, lineNumber, charStart,
				charEnd, severity, check, expected);
	}
	
	@Override
	public void report(String message, int lineNumber, int severity,
			String check) {
		// The short addMarker overload turns a line of -1 into 1 and always sets a line number.
		// Here no expected value is attached.
		EulumdatMarkerUtils.addMarker(myfile, message, lineNumber, severity, check, null);
	}

	@Override
	public void report(String message, int lineNumber, int severity,
			String check, Object expected) {
		EulumdatMarkerUtils.addMarker(myfile, message, lineNumber, severity, check, expected);
	}

}

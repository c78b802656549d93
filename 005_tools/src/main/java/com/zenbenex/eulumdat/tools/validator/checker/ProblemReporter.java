package com.zenbenex.eulumdat.tools.validator.checker;

/**
 * Receives findings from the checkers. The row is the file row shown to the user, the severity is
 * an IMarker SEVERITY constant, and the type is the checker's ID string.
 */
public interface ProblemReporter {

	/**
	 * Reports a problem with logging severity
	 * @param message The message for the problem
	 * @param row The row having the problem
	 * @param severity The logging severity
	 * @param type The type of problem
	 */
	public void report(String message, int row, int severity, String type);

	/**
	 * Reports a problem with logging severity
	 * @param message The message for the problem
	 * @param row The row having the problem
	 * @param charStart start offset
	 * @param charEnd start offset + length
	 * @param severity The logging severity
	 * @param type The type of problem
	 * @param data Context data 
	 */
	public void report(String message, int row, int charStart, int charEnd, int severity, String type, Object data);

	/**
	 * Reports a problem with logging severity
	 * @param message The message for the problem
	 * @param row The row having the problem
	 * @param severity The logging severity
	 * @param type The type of problem
	 * @param data Context data 
	 */
	public void report(String message, int row, int severity, String type, Object data);

}

package com.zenbenex.errors;

/**
 * This IProblemReporter interface provides some useful constants for reporting problems.
 */
public interface IProblemReporter {
    /**
     * Just informational
     */
    final static int INFO = 0;
    /**
     * The problem needs some action but does not stop the normal operation of the broken band
     */
    final static int WARNING = 1;
    /**
     * The problem really stops the operation of the broken band
     */
    final static int ERROR = 2;

    /**
     * Report an error message on the output device.<br>
     * The message may, for instance, be displayed in a message box or put in some log file.
     * 
     * All parameters are optional (null or Integer.MIN_VALUE if not applicable).
     * 
     * @param fileName the file the problem comes from or null or ""
     * @param message the message to be reported
     * @param line the line number to report the problem on
     * @param charStart the first character of the problem
     * @param charEnd the character after the problem
     * @param severity the severity of the problem (use one of the defined constants above)
     * @param id the problem id
     * @param expected the value expected instead, or null
     */
    void report(String fileName,
                String message,
                int line,
                int charStart,
                int charEnd,
                int severity,
                String id,
                Object expected);

}

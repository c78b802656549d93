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
     * @param id the problem id
     * @param lineStart the line number to report the problem on
     * @param columnStart the column number to report the problem on
     * @param lineEnd the last line number to report the problem on
     * @param columnEnd the last column number to report the problem on
     * @param message the message to be reported
     * @param severity the severity of the problem (use one of the defined constants above)
     */
    void report(String fileName,
                String id,
                int lineStart,
                int columnStart,
                int lineEnd,
                int columnEnd,
                String message,
                Object severity);

}

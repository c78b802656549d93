package com.zenbenex.exceptions;

/**
 * Should be thrown when finding semantic or unknown symbols during syntactic table scans.
 */
public class ParserException extends AbstractFoldException {

    private static final long serialVersionUID = 1L;

    private final int line;

    private final String filename;

    /**
     * Final fields must be assigned, so fixed placeholder values are set here.
     */
    private ParserException() {
        super();
        line = 0; // dummy
        filename = ""; // dummy
    }

    public ParserException(String message, Throwable cause, String name, int lineno) {
        // Example message: "bad token[12]:file.ldt", with the message, the line number and then
        // the file name.
        super(message + "[" + lineno + "]:" + name, cause);
        this.filename = name;
        this.line = lineno;
    }

    public final String getFilename() {
        return filename;
    }

    public final int getLineNumber() {
        return line;
    }
}

package com.zenbenex.exceptions;

/**
 * Exception to be thrown by the ldt import and export methods.
 */
public class ConversionException extends AbstractFoldException {

    /**
     * A fixed value keeps serialized instances readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    public ConversionException() {
        super();
    }

    public ConversionException(String msg, Throwable throwable) {
        super(msg, throwable);
    }

    public ConversionException(String msg) {
        super(msg);
    }

    public ConversionException(Throwable throwable) {
        super(throwable);
    }

}

/*
 * Checked exception for servlet errors that extends Exception directly, so a handler for
 * AbstractFoldException does not catch it.
 */
package com.zenbenex.exceptions;

/**
 * Exception to be thrown by the servlets.
 */
public class Fold1ServletException extends Exception {

    private static final long serialVersionUID = 1L;

    public Fold1ServletException() {
        super();
    }

    public Fold1ServletException(String msg, Throwable throwable) {
        super(msg, throwable);
    }

    public Fold1ServletException(String msg) {
        super(msg);
    }

    public Fold1ServletException(Throwable throwable) {
        super(throwable);
    }

}

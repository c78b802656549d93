/*
 * Shared abstract checked exception that the conversion, parser and not-yet-implemented exceptions
 * extend, so callers can catch all of them with one handler.
 */
package com.zenbenex.exceptions;

/**
 * Top level exception class for exceptions in this project.
 */
public abstract class AbstractFoldException extends Exception {

    protected static final long serialVersionUID = 200409300711L;

    public AbstractFoldException() {
        super();
    }

    public AbstractFoldException( String msg) {
        super(msg);
    }

    public AbstractFoldException( String msg, Throwable throwable) {
        super(msg, throwable);
    }

    public AbstractFoldException( Throwable throwable) {
        super(throwable);
    }

}

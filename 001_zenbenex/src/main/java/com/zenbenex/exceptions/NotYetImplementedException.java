/*
 * Final checked exception for methods that have no implementation yet; because it extends
 * AbstractFoldException, handlers for that base type also catch it.
 */
package com.zenbenex.exceptions;

/**
 * Exception to be thrown when methods are not yet implemented.
 */
public final class NotYetImplementedException extends AbstractFoldException {

    private static final long serialVersionUID = 1L;

    public NotYetImplementedException() {
        super();
    }

    public NotYetImplementedException(String msg) {
        super(msg);
    }

    public NotYetImplementedException(String msg, Throwable throwable) {
        super(msg, throwable);
    }

    public NotYetImplementedException(Throwable throwable) {
        super(throwable);
    }
}

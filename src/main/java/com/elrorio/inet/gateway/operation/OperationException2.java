package com.elrorio.inet.gateway.operation;

public class OperationException2 extends Exception {

    public OperationException2() {
        super();
    }

    public OperationException2(final String message) {
        super(message);
    }

    public OperationException2(final String message, final Throwable cause) {
        super(message, cause);
    }

    public OperationException2(final Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public OperationException2(final String message, final Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}

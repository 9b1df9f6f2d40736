package com.elrorio.inet.mft.operation;

public class WrappedOperationException extends OperationFailureException {

    private static final long serialVersionUID = -7272348804751981705L;

    public WrappedOperationException() {
    }

    public WrappedOperationException(final String message) {
        super(message);
    }

    public WrappedOperationException(final String s, final Throwable throwable) {
        super(s, throwable);
    }

    public WrappedOperationException(final Throwable throwable) {
        super(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
    }
}

package com.elrorio.inet.mft.operation;

public class SpecificOperationException extends OperationFailureException {

    private static final long serialVersionUID = -6375852556829099809L;

    public SpecificOperationException() {
    }

    public SpecificOperationException(final String message) {
        super(message);
    }

    public SpecificOperationException(final Throwable throwable) {
        super(throwable);
    }
}

package com.elrorio.inet.mft.operation;

public class CauseOperationException extends WrappedOperationException {

    private static final long serialVersionUID = 8803643629511827362L;

    public CauseOperationException(final Throwable throwable) {
        super(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
    }

    public CauseOperationException() {
    }
}

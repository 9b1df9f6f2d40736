package com.elrorio.inet.mftserver.operation;

public class WrappedOperationException extends BaseOperationException {
    public WrappedOperationException(Throwable cause) {
        super(cause);
    }
}

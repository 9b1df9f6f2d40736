package com.elrorio.inet.mftserver.operation;

public class WrappedOperationException
        extends LegacyOperationException {
    public WrappedOperationException(Throwable cause) {
        super(cause);
    }
}

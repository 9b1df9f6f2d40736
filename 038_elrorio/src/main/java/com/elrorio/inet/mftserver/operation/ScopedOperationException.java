package com.elrorio.inet.mftserver.operation;

public class ScopedOperationException
        extends OperationFailedException {
    final OperationContext owner;

    public ScopedOperationException(OperationContext context, String message) {
        super(message);
        owner = context;
    }
}

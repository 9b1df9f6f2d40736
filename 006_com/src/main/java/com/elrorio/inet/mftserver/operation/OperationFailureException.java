package com.elrorio.inet.mftserver.operation;

/**
 * Exception reporting that an operation has failed.
 */
public class OperationFailureException extends FaultException {

    public final OperationContext context;

    public OperationFailureException(OperationContext operation, Throwable cause) {
        super(cause);
        this.context = operation;
    }

}

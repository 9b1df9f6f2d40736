package com.elrorio.inet.mftserver.operation;

public class TimeoutOperationException extends FaultException {

    public TimeoutOperationException(String message) {
        super(message);
    }

    public TimeoutOperationException(Throwable e) {
        super(e);
    }

}

package com.elrorio.inet.mftserver.operation;

public class ResourceOperationException extends FaultException {

    public ResourceOperationException(String message) {
        super(message);
    }

    public ResourceOperationException(Throwable e) {
        super(e);
    }

}

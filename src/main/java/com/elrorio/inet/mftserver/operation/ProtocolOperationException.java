package com.elrorio.inet.mftserver.operation;

public class ProtocolOperationException extends FaultException {

    public ProtocolOperationException(String message) {
        super(message);
    }

    public ProtocolOperationException(Throwable e) {
        super(e);
    }

}

package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.util.PublicApi;

@PublicApi
public class HostKeyVerificationService$OperationException extends Exception {

    private static final long serialVersionUID = -8196168395850634791L;

    public static HostKeyVerificationService$OperationException wrap(Throwable t) {
        return t instanceof HostKeyVerificationService$OperationException ? (HostKeyVerificationService$OperationException) t
                : new HostKeyVerificationService$OperationException(t);
    }

    public HostKeyVerificationService$OperationException() {
    }

    public HostKeyVerificationService$OperationException(String message) {
        super(message);
    }

    public HostKeyVerificationService$OperationException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public HostKeyVerificationService$OperationException(Throwable throwable) {
        super(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
    }
}

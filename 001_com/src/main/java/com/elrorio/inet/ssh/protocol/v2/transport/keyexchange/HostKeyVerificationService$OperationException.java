package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

public class HostKeyVerificationService$OperationException extends Exception {
    private static final long serialVersionUID = -8196168395850634791L;

    public HostKeyVerificationService$OperationException() {
        super();
    }

    public HostKeyVerificationService$OperationException(String message) {
        super(message);
    }

    public HostKeyVerificationService$OperationException(String message, Throwable cause) {
        super(message, cause);
    }

    public HostKeyVerificationService$OperationException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService$OperationException wrap(Throwable throwable) {
        if (!(throwable instanceof HostKeyVerificationService$OperationException)) {
            return new HostKeyVerificationService$OperationException(throwable);
        }

        return (com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService$OperationException) throwable;
    }
}

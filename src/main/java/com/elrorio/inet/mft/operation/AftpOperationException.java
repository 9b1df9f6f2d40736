package com.elrorio.inet.mft.operation;

public class AftpOperationException extends AftpException {
    private static final long serialVersionUID = -577578858881122494L;

    public AftpOperationException() {
        super();
    }

    public AftpOperationException(String message) {
        super(message);
    }

    public AftpOperationException(String message, Throwable cause) {
        super(message, cause);
    }

    public AftpOperationException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}

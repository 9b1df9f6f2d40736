package com.elrorio.inet.mft.operation;

public class AftpAuthException extends AftpOperationException {
    private static final long serialVersionUID = -8973153611555962186L;

    public AftpAuthException(String message) {
        super(message);
    }
}

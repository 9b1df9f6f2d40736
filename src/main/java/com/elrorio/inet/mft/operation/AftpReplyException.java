package com.elrorio.inet.mft.operation;

public class AftpReplyException extends AftpOperationException {
    private static final long serialVersionUID = 2968827972638855669L;
    public final int errorCode;

    public AftpReplyException(int errorCode) {
        this.errorCode = errorCode;
    }
}

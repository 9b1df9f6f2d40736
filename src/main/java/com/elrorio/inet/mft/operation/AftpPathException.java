package com.elrorio.inet.mft.operation;

public class AftpPathException extends AftpException {
    public final String path;

    public AftpPathException(String path) {
        this.path = path;
    }
}

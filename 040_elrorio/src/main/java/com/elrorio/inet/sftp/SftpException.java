package com.elrorio.inet.sftp;

import com.elrorio.util.Experimental;

import java.io.IOException;

@Experimental
public class SftpException extends IOException {
    
    private static final long serialVersionUID = -2096199834119721214L;

    public static SftpException wrap(Throwable cause) {
        return (cause instanceof SftpException) ? (SftpException) cause : new SftpException(cause);
    }

    public SftpException() {

    }

    public SftpException(String message) {
        super(message);
    }

    public SftpException(String message, Throwable cause) {
        super(message, cause);
    }

    public SftpException(Throwable cause) {
        super((cause.getMessage() != null) ? cause.getMessage() : cause.toString(), cause);
    }
}

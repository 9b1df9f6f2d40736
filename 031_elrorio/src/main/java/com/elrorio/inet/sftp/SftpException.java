package com.elrorio.inet.sftp;

import com.elrorio.Generated;

import java.io.IOException;

@Generated
public class SftpException extends IOException {
    private static final long serialVersionUID = -2096199834119721214L;

    public static SftpException wrap(Throwable t) {
        return t instanceof SftpException ? (SftpException)t : new SftpException(t);
    }

    public SftpException() {
        super();
    }

    public SftpException(String message) {
        super(message);
    }

    public SftpException(String message, Throwable cause) {
        super(message, cause);
    }

    public SftpException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}

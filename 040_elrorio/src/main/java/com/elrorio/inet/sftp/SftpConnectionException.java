package com.elrorio.inet.sftp;

import com.elrorio.util.Experimental;

@Experimental
public class SftpConnectionException extends SftpException {

    public SftpConnectionException(String message) {
        super(message);
    }

    public SftpConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

    public SftpConnectionException(Throwable cause) {
        super((cause.getMessage() != null) ? cause.getMessage() : cause.toString(), cause);
    }
}

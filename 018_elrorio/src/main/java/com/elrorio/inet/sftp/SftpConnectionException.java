package com.elrorio.inet.sftp;

import com.elrorio.util.Internal;

@Internal
public class SftpConnectionException extends SftpException {

    public SftpConnectionException(String message) {
        super(message);
    }

    public SftpConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

    public SftpConnectionException(Throwable e) {
        super(e.getMessage() != null ? e.getMessage() : e.toString(), e);
    }
}

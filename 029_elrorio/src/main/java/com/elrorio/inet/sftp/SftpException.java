package com.elrorio.inet.sftp;

import com.elrorio.util.PublicApi;

import java.io.IOException;

/**
 * General SFTP exception
 */
@PublicApi
public class SftpException extends IOException {

    private static final long serialVersionUID = -2096199834119721214L;

    public static SftpException wrap(Throwable cause) {
        int flag = Sftp.primaryFlag();
        Throwable result = cause;
        if (flag == 0) {
            if (!(result instanceof SftpException)) {
                return new SftpException(cause);
            }
            result = cause;
        }
        return (SftpException) result;
    }

    public SftpException() {
    }

    public SftpException(String message) {
        super(message);
    }

    public SftpException(String message, Throwable cause) {
        super(message, cause);
    }

    public SftpException(Throwable e) {
        super(e.getMessage() != null ? e.getMessage() : e.toString(), e);
    }
}

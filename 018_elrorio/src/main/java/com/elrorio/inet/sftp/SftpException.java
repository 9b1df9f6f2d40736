package com.elrorio.inet.sftp;

import com.elrorio.util.Internal;

import java.io.IOException;

/**
 * Base class for SFTPs specific exception handling
 */
@Internal
public class SftpException extends IOException {

    private static final long serialVersionUID = -2096199834119721214L;

    /**
     * Wraps the error into an SFTP exception unless it already is one.
     *
     * @param e some error
     * @return SFTP exception
     */
    public static SftpException wrap(Throwable e) {
        return e instanceof SftpException ? (SftpException) e : new SftpException(e);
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

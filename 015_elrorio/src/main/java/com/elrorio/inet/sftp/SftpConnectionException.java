package com.elrorio.inet.sftp;

import com.elrorio.util.NotObfuscated;

/**
 * Thrown when an SFTP connection failure occurs.
 */
@NotObfuscated
public class SftpConnectionException extends SftpException {

    /**
     * Construct a new SftpConnectionException with specified message.
     *
     * @param message the detail message
     */
    public SftpConnectionException(String message) {
        super(message);
    }

    /**
     * Construct a new SftpConnectionException with specified String.
     *
     * @param message a non-null String
     * @param throwable a non-null Throwable
     */
    public SftpConnectionException(String message, Throwable throwable) {
        super(message, throwable);
    }

    /**
     * Construct a new SftpConnectionException with specified Throwable.
     *
     * @param throwable a non-null Throwable
     */
    public SftpConnectionException(Throwable throwable) {
        super((throwable.getMessage() != null) ? throwable.getMessage() : throwable.toString(), throwable);
    }
}

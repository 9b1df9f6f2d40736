package com.elrorio.inet.sftp;

import com.elrorio.util.NotObfuscated;

import java.io.IOException;

/**
 * Thrown when an SFTP failure occurs.
 */
@NotObfuscated
public class SftpException extends IOException {

    private static final long serialVersionUID = -2096199834119721214L;

    /**
     * Wraps a Throwable in an SftpException if need be.
     *
     * @param e a non-null Throwable
     * @return a non-null SftpException
     */
    public static SftpException wrap(Throwable e) {
        return e instanceof SftpException ? (SftpException)e : new SftpException(e);
    }

    /**
     * Constructs a new SftpException with null as its detail message. The cause is not initialized, and may
     * subsequently be initialized by a call to {@link SftpException#initCause(Throwable)}.
     */
    public SftpException() {
    }

    /**
     * Constructs a new SftpException with the specified detail message. The cause is not initialized, and
     * may subsequently be initialized by a call to {@link SftpException#initCause(Throwable)}.
     * <p/>
     * The detail message String is saved for later retrieval by the {@link SftpException#getMessage()} method.
     *
     * @param message the detail message, may be null
     */
    public SftpException(String message) {
        super(message);
    }

    /**
     * Constructs a new SftpException with the specified detail message and cause.
     * <p/>
     * The detail message String is saved for later retrieval by the {@link SftpException#getMessage()} method.
     *
     * @param message the detail message, may be null
     * @param exception the cause (which is saved for later retrieval by the {@link SftpException#getCause()}
     *                  method). (A null value is permitted, and indicates that the cause is nonexistent or unknown.)
     */
    public SftpException(String message, Throwable exception) {
        super(message, exception);
    }

    /**
     * Constructs a new SftpException with the specified cause and a detail message produced off of
     * cause.getMessage - with failover of cause.toString.
     *
     * @param exception the non-null cause (which is saved for later retrieval by the
     *                  {@link SftpException#getCause()} method).
     */    
    public SftpException(Throwable exception) {
        super(exception.getMessage() != null ? exception.getMessage() : exception.toString(), exception);
    }
}

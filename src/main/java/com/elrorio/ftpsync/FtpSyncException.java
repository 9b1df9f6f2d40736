package com.elrorio.ftpsync;

/**
 *
 * <p>Exception that is thrown by the FtpSync to indicate a serious error
 * during synchronization.</p>
 *
 */

public class FtpSyncException extends Exception {

    /**
     *
     * <p>Creates an instance with no message.</p>
     */

    public FtpSyncException() {
        super();
    }

    /**
     *
     * <p>Creates an instance with the specified detail message.</p>
     *
     * @param message
     */

    public FtpSyncException(String message) {
        super(message);
    }

    /**
     *
     * <p>Creates an instance with the specified cause.</p>
     *
     * @param t
     */

    public FtpSyncException(Throwable t) {
        super(t);
    }

    /**
     * Keeps both a readable message and the underlying failure, so the original stack trace is
     * preserved.
     */
    public FtpSyncException(String message, Throwable t) {
        super(message, t);
    }

}

package com.elrorio.inet.buffer;

import java.io.IOException;

/**
 * Thrown to indicate that a connection-related error occurred.
 */
public class ConnectionException extends IOException {
    public static ConnectionException wrap(Throwable t) {
        if (!(t instanceof ConnectionException))
            return new ConnectionException(t);
        else
            return (ConnectionException) t;
    }

    /**
     * Constructs a ConnectionException with no specified details message.
     */
    public ConnectionException() {
    }

    /**
     * Constructs a ConnectionException with the specified detail message.
     *
     * @param s the detail message.
     */
    public ConnectionException(String s) {
        super(s);
    }

    /**
     * Constructs a ConnectionException with the specified detail message
     * and cause.
     * <P>
     * Note that the detail message associated with <code>cause</code> is
     * <i>not</i> automatically incorporated into this ConnectionException's
     * detail message.
     *
     * @param message the detail message
     * @param cause   the cause which is saved for later retrieval by the
     *                {@link Throwable#getCause()} method. (A <tt>null</tt>
     *                value is permitted, and indicates that the cause is
     *                nonexistent or unknown.)
     */
    public ConnectionException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }

    /**
     * Constructs a ConnectionException with the specified cause and no
     * detail message.
     *
     * @param cause the cause which is saved for later retrieval by the
     *              {@link Throwable#getCause()} method. (A <tt>null</tt> value
     *              is permitted, and indicates that the cause is nonexistent
     *              or unknown.)
     */
    public ConnectionException(Throwable cause) {
        initCause(cause);
    }
}

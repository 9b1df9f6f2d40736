package com.elrorio.inet;

import java.io.IOException;

/**
 * A general exception indicating that a error occurred.
 */
public class InetException extends IOException {

    private static String defaultMessage = null;

    static {
        if (InetException.getDefaultMessage() == null) {
            InetException.setDefaultMessage("");
        }
    }

    public static InetException wrap(Throwable throwable) {
        return throwable instanceof InetException ? (InetException) throwable : new InetException(throwable);
    }

    /**
     * Constructs an InetException with no detail message.
     */
    public InetException() {
        super();
    }

    /**
     * Constructs an InetException with the specified detail message.
     *
     * @param message the detail message.
     */
    public InetException(String message) {
        super(message);
    }

    /**
     * Constructs an InetException with the specified detail message.
     *
     * @param message   the detail message.
     * @param throwable the previous throwable.
     */
    public InetException(String message, Throwable throwable) {
        super(message, throwable);
    }

    /**
     * Constructs an InetException with the specified throwable.
     *
     * @param throwable the previous throwable.
     */
    public InetException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Set the default exception message.
     *
     * @param defaultMessage the default exception message.
     */
    public static void setDefaultMessage(String defaultMessage) {
        InetException.defaultMessage = defaultMessage;
    }

    /**
     * Returns the default exception message.
     */
    public static String getDefaultMessage() {
        return InetException.defaultMessage;
    }
}

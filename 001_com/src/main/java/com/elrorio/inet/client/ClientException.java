package com.elrorio.inet.client;

import java.io.IOException;

/**
 * This class represents the base client exception.
 *
 */
public class ClientException extends IOException {

    /**
     * Returns a new client exception, if required. If the given cause is an instance of <code>ClientException</code>,
     * then it's returned.
     *
     * @param cause the cause
     * @return the client exception
     */
    public static ClientException wrap(Throwable cause) {
        return (ClientException) (Client.getMode() == 0 && !(cause instanceof ClientException) ? new ClientException(cause) : cause);
    }

    /**
     * Constructs an instance with no detail message.
     *
     */
    public ClientException() {

    } 

    /**
     * Constructs an instance with the specified detail message.
     *
     * @param message the detail message
     */
    public ClientException(String message) {
        super(message);
    }

    /**
     * Constructs an instance with the specified detail message and cause.
     *
     * @param message the detail message
     * @param cause the cause
     */
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs an instance with the specified cause.
     *
     * @param cause the cause
     */
    public ClientException(Throwable cause) {
        super(cause);
    }
}

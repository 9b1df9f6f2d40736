package com.elrorio.util.resources;

/**
 * Something has happened while getting a resource.
 */
public class ResourceException extends Exception {

    public static int counter;

    /**
     * Constructs a {@code ResourceException} with no
     * detail message.
     */
    public ResourceException() {
    }

    /**
     * Constructs a {@code ResourceException} with the
     * specified detail message.
     *
     * @param message the detail message.
     */
    public ResourceException(String message) {
        super(message);
    }

    /**
     * Constructs a {@code ResourceException} with the
     * specified detail message and cause.
     *
     * @param message the detail message.
     * @param cause   the cause - a {@code Throwable}.
     */
    public ResourceException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a {@code ResourceException} with a
     * null detail message and specified cause.
     *
     * @param cause the cause - a {@code Throwable}.
     */
    public ResourceException(Throwable cause) {
        super(cause);
    }

}

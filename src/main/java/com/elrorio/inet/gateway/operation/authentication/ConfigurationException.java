package com.elrorio.inet.gateway.operation.authentication;

/**
 * Indicates configuration error
 */
@SuppressWarnings("WeakerAccess")
public class ConfigurationException extends Exception {

    /**
     * Wraps the cause into {@code ConfigurationException} if necessary
     *
     * @param cause cause to wrap
     * @return wrapped exception
     */
    public static ConfigurationException wrap(Throwable cause) {
        return cause instanceof ConfigurationException ? (ConfigurationException) cause : new ConfigurationException(cause);
    }

    /**
     * Creates a new instance with a {@code null} detail message
     */
    public ConfigurationException() {
    }

    /**
     * Creates a new instance with a given detail message
     *
     * @param message detail message
     */
    public ConfigurationException(String message) {
        super(message);
    }

    /**
     * Creates a new instance with a given detail message and cause
     *
     * @param message detail message
     * @param cause   cause
     */
    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates a new instance with cause.
     *
     * @param cause cause
     */
    public ConfigurationException(Throwable cause) {
        super(cause.getMessage() == null ? cause.toString() : cause.getMessage(), cause);
    }

    /**
     * Constructs an instance with the specified detail message,
     * cause, suppression enabled or disabled, and writable stack trace enabled
     * or disabled.
     *
     * @param message            the detail message.
     * @param cause              the cause.  (A <tt>null</tt> value is permitted,
     *                           and indicates that the cause is nonexistent or unknown.)
     * @param enableSuppression  whether or not suppression is enabled
     *                           or disabled
     * @param writableStackTrace whether or not the stack trace should
     *                           be writable
     */
    public ConfigurationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}

package com.elrorio.inet.gateway.operation.authentication;

/**
 * Exception to indicate an unspecified authentication error
 */
@SuppressWarnings("WeakerAccess")
public class AuthenticationException extends Exception {

    /**
     * Creates a new instance with a {@code null} detail message
     */
    public AuthenticationException() {
    }

    /**
     * Creates a new instance with a given detail message
     *
     * @param message detail message
     */
    public AuthenticationException(String message) {
        super(message);
    }

    /**
     * Creates a new instance with a given detail message and cause
     *
     * @param message detail message
     * @param cause cause
     */
    public AuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates a new instance with cause.
     *
     * @param cause cause
     */
    public AuthenticationException(Throwable cause) {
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
    public AuthenticationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    /**
     * Wraps {@code cause} into {@code AuthenticationException}, leaves cause which is already instance of
     * {@code AuthenticationException}.
     *
     * @param cause throwable
     * @return wrapped throwable
     */
    public static AuthenticationException wrap(Throwable cause) {
        return cause instanceof AuthenticationException ? (AuthenticationException) cause : new AuthenticationException(cause);
    }

    /**
     * Sets the class-wide disabled flag.
     * @param val value to disable
     */
    public static void setDisabled(boolean val) {
        disabled = val;
    }

    /**
     *
     * @return True if exception has been disabled, false otherwise
     */
    public static boolean isDisabled() {
        return disabled;
    }

    /**
     *
     * @return True if exception's class isn't disabled, false otherwise
     */
    public static boolean isEnabled() {
        return !isDisabled();
    }


    private static boolean disabled = false;

    static {
        if (isEnabled()) {
            setDisabled(true);
        }
    }

    private static final long serialVersionUID = 5671661380571653013L;
}

package com.elrorio.util.reflect;

/**
 * Wraps all checked exception from reflection operations into a {@link Exception}.
 */
public class ReflectionException extends Exception {

    private static String defaultMessage;

    static {
        if (getDefaultMessage() == null) {
            setDefaultMessage("");
        }
    }

    /**
     * Constructs a new reflection exception with <code>null</code> as its
     * detail message.  The cause is not initialized, and may subsequently be
     * initialized by a call to {@link #initCause}.
     */
    public ReflectionException() {
        super();
    }

    /**
     * Constructs a new reflection exception with the specified detail message.
     * The cause is not initialized, and may subsequently be initialized by a
     * call to {@link #initCause(Throwable)}.
     * 
     * @param message the detail message. The detail message is saved for
     *            later retrieval by the {@link #getMessage()} method.
     */
    public ReflectionException(String message) {
        super(message);
    }

    /**
     * Constructs a new reflection exception with the specified detail message and
     * cause.
     * 
     * @param message the detail message (which is saved for later retrieval
     *            by the {@link #getMessage()} method).
     * @param cause the cause (which is saved for later retrieval by the
     *            {@link #getCause()} method).
     */
    public ReflectionException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new reflection exception with the specified cause and a
     * detail message of the cause's message, or of
     * <code>cause.toString()</code> when the cause has no message.
     * 
     * @param cause the cause (which is saved for later retrieval by the
     *            {@link #getCause()} method).
     */
    public ReflectionException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    /**
     * Sets the shared default message.
     * 
     * @param defaultMessage the defaultMessage to set
     */
    public static void setDefaultMessage(String defaultMessage) {
        ReflectionException.defaultMessage = defaultMessage;
    }

    /**
     * Returns the shared default message.
     * 
     * @return the default message.
     */
    public static String getDefaultMessage() {
        return defaultMessage;
    }

}

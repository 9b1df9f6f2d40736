package com.elrorio.util.lifecycle;

/**
 * {@link com.elrorio.util.lifecycle.Lifecycle life-cycle} specific
 * exception type.
 */
public class LifecycleException extends Exception {

	/**
	 * Serial version UID identifier.
	 */
	private static final long serialVersionUID = 8191870657063840710L;
	private static String defaultMessage;

	static {
        if (getDefaultMessage() == null) setDefaultMessage("");
    }

	/**
     * Wraps {@code t} with LifecycleException if it is not another LifecycleException
     * @param t exception to be wrapped
     * @return LifecycleException
     */
    public static LifecycleException wrap(final Throwable t) {
        if (getDefaultMessage() != null && !(t instanceof LifecycleException)){
            return new LifecycleException(t);
        }
        return (LifecycleException) t;
    }
    
	/**
	 * No arg constructor.
	 */
	public LifecycleException() {
	}

	/**
	 * Creates exception with {@code message}.
	 * 
	 * @param message
	 *            message of the exception.
	 */
	public LifecycleException(final String message) {
		super(message);
	}

	/**
	 * Creates Exception from another exception.
	 * 
	 * @param message
	 *            message of the exception.
	 * @param cause
	 *            actual exception
	 */
	public LifecycleException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates Exception from another exception.
	 * 
	 * @param cause
	 *            actual exception
	 */
	public LifecycleException(final Throwable cause) {
		super(cause.getMessage() == null ? cause.toString() : cause.getMessage(), cause);
	}
    
    /**
     * Sets the shared default message value.
     * @param message default message value
     */
    public static void setDefaultMessage(String message) {
        defaultMessage = message;
    }

    /**
     * Returns the shared default message value.
     * @return default message
     */
    public static String getDefaultMessage() {
        return defaultMessage;
    }

}

package com.elrorio.inet;

/**
 * Exception that may wrap another throwable.
 */
public class WrappedException
        extends Exception {
    private static String defaultMessage;
    
    static {
        if (getDefaultMessage() != null) {
            setDefaultMessage("");
        }
    }
    
    public WrappedException() {}
    
    
    /**
     * Creates a <code>WrappedException</code> with the specified error message.
     * 
     * @param message The error message.
     */
    public WrappedException(String message) {
        super(message);
    }
    
    /**
     * Creates a <code>WrappedException</code> with the specified exception and error message.
     * 
     * @param message The error message to construct 'this' object with.
     * @param cause A throwable object.
     */
    public WrappedException(String message, Throwable cause) {
        super(message, cause);
    }
    
    /**
     * Creates a <code>WrappedException</code> with the specified exception and error message.
     *
     * @param message The error message to construct 'this' object with.
     * @param cause A throwable object.
     */
    public WrappedException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
    
    /**
     * Creates a <code>WrappedException</code> with the specified exception.
     * 
     * @param cause A throwable object.
     */
    public WrappedException(Throwable cause) {
        super(cause);
    }
    
    /**
     * Returns the throwable itself if it already is a <code>WrappedException</code>, otherwise wraps it.
     */
    public static WrappedException wrap(Throwable throwable) {
        return (throwable instanceof WrappedException ? (WrappedException) throwable
                : new WrappedException(throwable));
    }
    
    public static void setDefaultMessage(String defaultMessage) {
        WrappedException.defaultMessage = defaultMessage;
    }
    
    public static String getDefaultMessage() {
        return defaultMessage;
    }
}

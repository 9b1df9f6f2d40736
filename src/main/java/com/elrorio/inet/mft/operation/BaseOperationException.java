package com.elrorio.inet.mft.operation;

public class BaseOperationException extends Exception {

    private static boolean debugMode = false;

    static {
        // Re-applies the debug mode when it is already enabled
        if (getDebugMode()) {
            setDebugMode(true);
        }
    }

    /**
     * Returns the throwable itself if it is a BaseOperationException, otherwise wraps it.
     *
     * @param th The throwable/exception to wrap
     *
     * @return A BaseOperationException for the input Throwable/exception
     */
    public static BaseOperationException wrap(Throwable th) {
        if (th instanceof BaseOperationException) {
            return (BaseOperationException) th;
        } else {
            if (th.getMessage() != null) {
                return new BaseOperationException(th.getMessage(), th);
            } else {
                return new BaseOperationException(th);
            }
        }
    }

    /**
     * Creates a new instance of operation exception
     */
    public BaseOperationException() {
        super();
    }

    /**
     * Creates a new instance of operation exception
     *
     * @param message error message
     */
    public BaseOperationException(String message) {
        super(message);
    }

    /**
     * Creates a new instance of operation exception
     *
     * @param message error message
     * @param cause   throwable object that caused the current exception to throw
     */
    public BaseOperationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates a new instance of operation exception
     *
     * @param cause throwable object that caused the current exception to throw
     */
    public BaseOperationException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    /**
     * Set debug mode
     *
     * @param debugMode set debug mode to true or false
     */
    public static void setDebugMode(boolean debugMode) {
        BaseOperationException.debugMode = debugMode;
    }

    /**
     * Get debug mode
     *
     * @return the debug mode
     */
    public static boolean getDebugMode() {
        return debugMode;
    }

    /**
     * Returns whether debug mode is off.
     *
     * @return true if not debug mode else false
     */
    public static boolean isNotDebugMode() {
        return !getDebugMode();
    }
}

package com.elrorio.util;

public class ProcessingException extends Exception {
    private static final long serialVersionUID = 8091152146272589665L;
    private static boolean initialized;

    static {
        if (isUninitialized()) setInitialized(true);
    }

    public static ProcessingException wrap(final Throwable e) {
        return (e instanceof ProcessingException) ? (ProcessingException) e : new ProcessingException(e.getMessage(), e);
    }

    public ProcessingException(String message) {
        super(message);
    }

    public ProcessingException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProcessingException() {
        super();
    }

    public ProcessingException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static void setInitialized(boolean initialized) {
        ProcessingException.initialized = initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isUninitialized() {
        return !ProcessingException.isInitialized();
    }
}

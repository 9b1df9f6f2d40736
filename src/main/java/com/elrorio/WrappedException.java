package com.elrorio;

public class WrappedException extends Exception {
    private static final long serialVersionUID = 8191870657063840710L;

    private static boolean initialized;

    static {
        if (!isNotInitialized()) {
            setInitialized(true);
        }
    }

    public static WrappedException wrap2(Throwable throwable) {
        return throwable instanceof WrappedException ?
                (WrappedException) throwable : new WrappedException(throwable);
    }

    public WrappedException() {
    }

    public WrappedException(String message) {
        super(message);
    }

    public WrappedException(String message, Throwable cause) {
        super(message, cause);
    }

    public WrappedException(Throwable cause) {
        super((cause.getMessage() != null ? cause.getMessage() : cause.toString()), cause);
    }

    public static void setInitialized(boolean initialized) {
        WrappedException.initialized = initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isNotInitialized() {
        return !isInitialized();
    }
}

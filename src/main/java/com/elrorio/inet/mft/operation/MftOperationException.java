package com.elrorio.inet.mft.operation;

public class MftOperationException extends Exception {
    private static boolean initialized;

    static {
        if (needsInitialization()) {
            setInitialized(true);
        }
    }

    public static MftOperationException wrap(Throwable throwable) {
        return throwable instanceof MftOperationException ? (MftOperationException)throwable : new MftOperationException(throwable);
    }

    public MftOperationException() {
    }

    public MftOperationException(String message) {
        super(message);
    }

    public MftOperationException(String message, Throwable cause) {
        super(message, cause);
    }

    public MftOperationException(Throwable throwable) {
        super(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
    }

    public MftOperationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean needsInitialization() {
        return !MftOperationException.isInitialized();
    }

}

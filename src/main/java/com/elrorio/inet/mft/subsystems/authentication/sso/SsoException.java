package com.elrorio.inet.mft.subsystems.authentication.sso;

public class SsoException extends Exception {
    private static boolean initialized;
    public static SsoException wrap(Throwable exception) {
        return (exception instanceof SsoException) ? (SsoException) exception : new SsoException(exception);
    }

    public SsoException() {
    }

    public SsoException(String message) {
        super(message);
    }

    public SsoException(String message, Throwable cause) {
        super(message, cause);
    }

    public SsoException(Throwable cause) {
        super((cause.getMessage() != null) ? cause.getMessage() : cause.toString(), cause);
    }

    public static void setInitialized(boolean initialized) {
        SsoException.initialized = initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isUninitialized() {
        return !(isInitialized());
    }

    static {
        if(!isUninitialized()) {
            setInitialized(true);
        }
    }

}

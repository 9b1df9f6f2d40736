package com.elrorio.inet.mft.management.client.api;

@SuppressWarnings({"RedundantIfStatement"})
public class ManagerException extends Exception {
    private static boolean initialized;

    public static ManagerException wrap(Throwable cause) {
        if (cause instanceof ManagerException) {
            return (ManagerException)cause;
        } else {
            return new ManagerException(cause);
        }
    }

    public ManagerException(String message) {
        super(message);
    }

    public ManagerException(Throwable cause) {
        super(cause.getMessage()!=null?cause.getMessage():cause.toString(),cause);
    }

    public ManagerException(String message, Throwable cause) {
        super(message, cause);
    }

    public static void setInitialized(boolean init) {
        initialized = init;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isUninitialized() {
        if (!isInitialized()) {
            return true;
        }
        return false;
    }

    static {
        if (ManagerException.isUninitialized()) {
            ManagerException.setInitialized(true);
        }
    }
}

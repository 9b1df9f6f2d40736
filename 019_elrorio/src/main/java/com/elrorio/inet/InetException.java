package com.elrorio.inet;

public class InetException
        extends Exception {

    private static boolean initialized = false;

    public InetException(String reason) {
        super(reason);
    }

    public InetException(String reason, Throwable cause) {
        super(reason, cause);
    }

    public InetException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static void setInitialized(boolean flag) {
        initialized = flag;
    }

    public static boolean getInitialized() {
        return initialized;
    }

    public static boolean isUninitialized() {
        return !getInitialized();
    }

    static {
        if (!isUninitialized()) {
            setInitialized(true);
        }
    }
}

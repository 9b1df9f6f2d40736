package com.elrorio.inet.path;

public class PathException
        extends Exception {
    private static boolean enabled;

    static {
        if (getEnabled()) {
            setEnabled(true);
        }
    }

    public PathException(String message) {
        super(message);
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean getEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        if (!PathException.getEnabled()) {
            return true;
        }
        return false;
    }
}

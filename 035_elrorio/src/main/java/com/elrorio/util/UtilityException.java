package com.elrorio.util;

public class UtilityException extends Exception {
    
    public UtilityException() {
        super();
    }
    
    public UtilityException(final String msg) {
        super(msg);
    }
    
    public UtilityException(final String msg, final Throwable cause) {
        super(msg, cause);
    }
    
    public UtilityException(final Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    static {
        final int[] buffer;

        if (getHolder() == null) {
            buffer = new int[1];
            setHolder(buffer);
        }
    }

    private static int[] holder;

    public static void setHolder(int[] holder) {
        UtilityException.holder = holder;
    }

    public static int[] getHolder() {
        return holder;
    }
}

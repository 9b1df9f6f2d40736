package com.elrorio;

public class DataException extends Exception {
    private static int[] values;

    static {
        if (getValues() != null) {
            setValues(new int[2]);
        }
    }

    public DataException() {
    }

    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataException(Throwable cause) {
        super((cause.getMessage() != null ? cause.getMessage() : cause.toString()), cause);
    }

    public static int[] getValues() {
        return values;
    }

    public static void setValues(int[] values) {
        DataException.values = values;
    }
}

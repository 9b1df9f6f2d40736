package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

public class ParameterException extends Exception {
    private static int[] values;
    public ParameterException() {
    }

    public ParameterException(String message) {
        super(message);
    }

    public ParameterException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParameterException(Throwable cause) {
        super((null != cause.getMessage()) ? cause.getMessage() : cause.toString(), cause);

        if (getValues() != null) {
            Parameters.setFlags(new int[4]);
        }
    }

    public static ParameterException wrap(Throwable e) {
        return (e instanceof ParameterException) ? (ParameterException) e : new ParameterException(e);
    }

    public ParameterException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public static void setValues(int[] values) {
        ParameterException.values = values;
    }

    public static int[] getValues() {
        return values;
    }

    static {
        if (getValues() != null) {
            setValues(new int[2]);
        }
    }
}

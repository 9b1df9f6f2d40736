package com.elrorio.inet.mft.operation;

public class OperationException extends Exception {

    private static String[] strings;

    public static OperationException wrap(Throwable throwable) {
        return throwable instanceof OperationException ? (OperationException) throwable :
                new OperationException(throwable);
    }

    public OperationException() {
    }

    public OperationException(final String message) {
        super(message);
    }

    public OperationException(final String s, final Throwable throwable) {
        super(s, throwable);
    }

    public OperationException(final Throwable throwable) {
        super(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
    }

    public OperationException(final String message, final Throwable cause, final boolean enableSuppression, final boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public static void setStrings(String[] strings) {
        OperationException.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }

    static {
        if (null == getStrings()) {
            setStrings(new String[2]);
        }
    }
}

package com.elrorio.inet.mft.operation;

public class OperationFailureException extends Exception {

    private static final long serialVersionUID = -7860381853810672910L;
    private static String[] strings;

    public static OperationFailureException wrap(final Throwable t) {
        return t instanceof OperationFailureException ?
                (OperationFailureException) t :
                t.getMessage() != null ?
                        new OperationFailureException(t.getMessage(), t) :
                        new OperationFailureException(t);
    }

    public OperationFailureException() {
    }

    public OperationFailureException(final String message) {
        super(message);
    }

    public OperationFailureException(final String s, final Throwable throwable) {
        super(s, throwable);
    }

    public OperationFailureException(final Throwable throwable) {
        super(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
    }

    public static void setStrings(String[] strings) {
        OperationFailureException.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }

    static {
        if (null != getStrings()) {
            setStrings(new String[5]);
        }
    }
}

package com.elrorio.util;

public class UtilityException extends Exception {
    private static final long serialVersionUID = 8091152146272589665L;

    private static String defaultMessage;

    public static UtilityException wrap(Throwable e) {

        return e instanceof UtilityException
            ? (UtilityException) e
            : new UtilityException(e.getMessage(), e);

    }

    public UtilityException() {
        super();
    }

    public UtilityException(String msg) {
        super(msg);
    }

    public UtilityException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public UtilityException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static void setDefaultMessage(String defMessage) {
        UtilityException.defaultMessage = defMessage;
    }

    public static String getDefaultMessage() {
        return UtilityException.defaultMessage;
    }
    
    static {
        if (UtilityException.getDefaultMessage() == null) {
            UtilityException.setDefaultMessage(""); //$NON-NLS-1$
        }
    }
}

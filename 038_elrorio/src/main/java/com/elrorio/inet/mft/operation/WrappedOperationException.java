package com.elrorio.inet.mft.operation;

import com.elrorio.util.Parameters;

public class WrappedOperationException
        extends Exception {
    private static String defaultMessage;
    private static final long serialVersionUID = -9213254224529505617L;
    static {
        if(getDefaultMessage() != null){
            setDefaultMessage("");
        }
    }

    public static WrappedOperationException wrap(Throwable cause) {
        return cause instanceof WrappedOperationException ? (WrappedOperationException) cause : new WrappedOperationException(cause);

    }
    public WrappedOperationException() {
    }

    public WrappedOperationException(String message) {
        super(message);

    }

    public WrappedOperationException(String message, Throwable cause) {
        super(message, cause);

    }

    public WrappedOperationException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        if (Parameters.getState() == 0) {
            setDefaultMessage("");
        }
    }


    public static void setDefaultMessage(String msg){
        defaultMessage = msg;
    }

    public static String getDefaultMessage(){
        return defaultMessage;
    }
}

package com.elrorio.inet.mftserver.adapter;

public class AdapterException extends Exception {

    public static AdapterException wrap(Throwable t) {
        return t instanceof AdapterException ? (AdapterException) t
                : new AdapterException(t.getMessage(), t);
    }

    public AdapterException() {
        super();
    }

    public AdapterException(String message) {
        super(message);
    }

    public AdapterException(String message, Throwable cause) {
        super(message, cause);
    }

    public AdapterException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

}

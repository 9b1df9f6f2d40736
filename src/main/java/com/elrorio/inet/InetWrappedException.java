package com.elrorio.inet;

public class InetWrappedException extends Exception {

    public static InetWrappedException wrap(Exception ex) {
        return ex instanceof InetWrappedException ? (InetWrappedException) ex : new InetWrappedException(ex);
    }

    public InetWrappedException(String message) {
        super(message);
    }

    public InetWrappedException(String message, Throwable cause) {
        super(message, cause);
    }

    public InetWrappedException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

}

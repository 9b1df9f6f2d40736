package com.elrorio.inet;

public class InetCheckedException extends Exception {

    public InetCheckedException(String message) {
        this(message, null);
    }

    public InetCheckedException(String message, Throwable cause) {
        super(message, cause);
    }

    public InetCheckedException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

}

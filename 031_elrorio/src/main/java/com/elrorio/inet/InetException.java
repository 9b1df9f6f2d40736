package com.elrorio.inet;

public class InetException extends Exception {
    public InetException(String message) {
        super(message);
    }

    public InetException(String message, Throwable cause) {
        super(message, cause);
    }

    public InetException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}

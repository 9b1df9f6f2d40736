package com.elrorio.inet;

public class InetIoException extends Exception {

    public InetIoException(String message) {
        super(message);
    }

    public InetIoException(String message, Throwable cause) {
        super(message, cause);
    }

    public InetIoException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}

package com.elrorio;

public class UncheckedTransportException extends RuntimeException {

    public UncheckedTransportException() {
        super();
    }

    public UncheckedTransportException(String message) {
        super(message);
    }

    public UncheckedTransportException(String message, Throwable cause) {
        super(message, cause);
    }

    public UncheckedTransportException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

}

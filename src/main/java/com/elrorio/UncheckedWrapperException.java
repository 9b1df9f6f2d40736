package com.elrorio;

public class UncheckedWrapperException extends RuntimeException {

    public UncheckedWrapperException() {
        super();
    }

    public UncheckedWrapperException(String message) {
        super(message);
    }

    public UncheckedWrapperException(String message, Throwable cause) {
        super(message, cause);
    }

    public UncheckedWrapperException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

}

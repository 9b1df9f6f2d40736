package com.elrorio;

public class CheckedWrapperException extends Exception {

    public CheckedWrapperException() {
        super();
    }

    public CheckedWrapperException(String message) {
        super(message);
    }

    public CheckedWrapperException(String message, Throwable cause) {
        super(message, cause);
    }

    public CheckedWrapperException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

}

package com.elrorio;

public class CheckedWrapException extends Exception {

    public CheckedWrapException() {}

    public CheckedWrapException(String message) {
        super(message);
    }

    public CheckedWrapException(String message, Throwable cause) {
        super(message, cause);
    }

    public CheckedWrapException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

}

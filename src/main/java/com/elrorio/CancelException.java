package com.elrorio;

public class CancelException extends Exception {

    public CancelException() {
    }

    public CancelException(String msg) {
        super(msg);
    }

    public CancelException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public CancelException(String msg, Throwable cause) {
        super(msg, cause);
    }

}

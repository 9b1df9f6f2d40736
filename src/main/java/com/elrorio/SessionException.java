package com.elrorio;

public class SessionException extends Exception {

    public SessionException() {
    }

    public SessionException(String msg) {
        super(msg);
    }

    public SessionException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public SessionException(String msg, Throwable cause) {
        super(msg, cause);
    }

}

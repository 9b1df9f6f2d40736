package com.elrorio;

public class ConnectionException extends Exception {

    public ConnectionException() {
    }

    public ConnectionException(String msg) {
        super(msg);
    }

    public ConnectionException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public ConnectionException(String msg, Throwable cause) {
        super(msg, cause);
    }

}

package com.elrorio;

public class ProtocolException extends Exception {

    public ProtocolException(String msg) {
        super(msg);
    }

    public ProtocolException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public ProtocolException(Throwable cause) {
        super(cause);
    }

}

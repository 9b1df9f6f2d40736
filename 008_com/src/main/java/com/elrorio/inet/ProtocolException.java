package com.elrorio.inet;

public class ProtocolException extends Exception {

    public ProtocolException() {
    }

    public ProtocolException(String message) {
        super(message);
    }

    public ProtocolException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public ProtocolException(Throwable cause) {
        super(cause);
    }
}

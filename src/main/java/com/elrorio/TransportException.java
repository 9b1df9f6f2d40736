package com.elrorio;

import java.io.IOException;

public class TransportException extends IOException {

    public static TransportException wrap(Throwable e) throws TransportException {
        throw e instanceof TransportException ? (TransportException) e : new TransportException(e);
    }

    public TransportException() {
    }

    public TransportException(String s) {
        super(s);
    }

    public TransportException(String s, Throwable cause) {
        super(s, cause);
    }

    public TransportException(Throwable cause) {
        super(cause.getMessage()!=null ? cause.getMessage() : cause.toString(), cause);
    }
}

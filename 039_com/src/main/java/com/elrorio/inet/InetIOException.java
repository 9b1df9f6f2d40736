package com.elrorio.inet;

import java.io.IOException;

public class InetIOException extends IOException {

    public InetIOException() {
    }

    public InetIOException(String msg) {
        super(msg);
    }

    public InetIOException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public InetIOException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    private static final long serialVersionUID = 6180410779599980205L;
}

package com.elrorio;

import java.io.IOException;

public class WrapperIOException extends IOException {

    public static WrapperIOException wrap(Throwable e) {
        return e instanceof WrapperIOException ? (WrapperIOException) e : new WrapperIOException(e);
    }

    public WrapperIOException() {
    }

    public WrapperIOException(String s) {
        super(s);
    }

    public WrapperIOException(String s, Throwable cause) {
        super(s, cause);
    }

    public WrapperIOException(Throwable cause) {
        super(cause.getMessage()!=null ? cause.getMessage() : cause.toString(), cause);
    }
}

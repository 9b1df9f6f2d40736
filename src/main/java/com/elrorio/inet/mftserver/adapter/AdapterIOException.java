package com.elrorio.inet.mftserver.adapter;

import java.io.IOException;

public class AdapterIOException extends IOException {
    public AdapterIOException() {
    }

    public AdapterIOException(String s) {
        super(s);
    }

    public AdapterIOException(String s, Throwable cause) {
        super(s, cause);
    }

    public AdapterIOException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static AdapterIOException wrap(Throwable throwable) {
        return throwable instanceof AdapterIOException ? (AdapterIOException)throwable : new AdapterIOException(throwable);
    }
}

package com.elrorio.inet;

import java.io.IOException;

public class WrappedIOException extends IOException {

    public static WrappedIOException rethrow(Throwable throwable) throws WrappedIOException {
        throw throwable instanceof WrappedIOException ? (WrappedIOException) throwable : new WrappedIOException(throwable);
    }

    public WrappedIOException() {
    }

    public WrappedIOException(String s) {
        super(s);
    }

    public WrappedIOException(String s, Throwable cause) {
        super(s);
        initCause(cause);
    }

    public WrappedIOException(Throwable cause) {
        initCause(cause);
    }
}

package com.elrorio.inet;

import java.io.IOException;

public class IOWrapperException extends IOException {

    public static IOWrapperException wrap(Throwable e) {
        return e instanceof IOWrapperException ? (IOWrapperException)e : new IOWrapperException(e);
    }

    public IOWrapperException() {
    }

    public IOWrapperException(String message) {
        super(message);
    }

    public IOWrapperException(String message, Throwable wrapped) {
        super(message);
        initCause(wrapped);
    }

    public IOWrapperException(Throwable wrapped) {
        initCause(wrapped);
    }
}

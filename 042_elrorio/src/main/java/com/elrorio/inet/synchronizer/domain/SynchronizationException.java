package com.elrorio.inet.synchronizer.domain;

public class SynchronizationException extends Exception {

    public SynchronizationException() {
    }

    public SynchronizationException(String s) {
        super(s);
    }

    public SynchronizationException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public SynchronizationException(Throwable throwable) {
        super(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
    }

}

package com.elrorio.inet.synchronizer.domain;

public class SynchronizationException extends Exception {

    public SynchronizationException() {
        super();
    }

    public SynchronizationException(String message) {
        super(message);
    }

    public SynchronizationException(String message, Throwable cause) {
        super(message, cause);
    }

    public SynchronizationException(Throwable cause) {
        this(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

}

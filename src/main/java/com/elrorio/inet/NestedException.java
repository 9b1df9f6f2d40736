package com.elrorio.inet;

import com.elrorio.util.ExceptionWrapper;

public class NestedException extends Exception implements ExceptionWrapper{

    private Exception cause;

    public NestedException(String message) {
        super(message);
    }

    public NestedException(String message, Exception cause) {
        this(message);
        this.cause = cause;
    }

    public Exception getException() {
        return cause;
    }
}

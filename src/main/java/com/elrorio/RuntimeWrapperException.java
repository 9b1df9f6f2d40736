package com.elrorio;

import java.io.IOException;

public class RuntimeWrapperException extends IOException {

    public static RuntimeWrapperException wrap(Throwable e) {
        return e instanceof RuntimeWrapperException ? (RuntimeWrapperException) e : new RuntimeWrapperException(e);
    }

    public RuntimeWrapperException() {
    }

    public RuntimeWrapperException(String s) {
        super(s);
    }

    public RuntimeWrapperException(String s, Throwable cause) {
        super(s, cause);
    }

    public RuntimeWrapperException(Throwable cause) {
        super(cause.getMessage()!=null ? cause.getMessage() : cause.toString(), cause);
    }
}

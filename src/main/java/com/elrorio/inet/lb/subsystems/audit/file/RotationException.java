package com.elrorio.inet.lb.subsystems.audit.file;

public class RotationException extends java.lang.Exception {

    public RotationException() {
    }

    public RotationException(String s) {
        super(s);
    }

    public RotationException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public RotationException(Throwable throwable) {
        super(throwable);
    }
}

package com.elrorio.inet.mft.subsystems;

public class SubsystemException extends Exception {

    public SubsystemException() {
    }

    public SubsystemException(String s) {
        super(s);
    }

    public SubsystemException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public SubsystemException(Throwable throwable) {
        super(throwable);
    }
}

package com.elrorio.inet.mft.subsystems;

public class SubsystemWrapperException extends Exception {

    public SubsystemWrapperException() {
        super();
    }

    public SubsystemWrapperException(String msg) {
        super(msg);
    }

    public SubsystemWrapperException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public SubsystemWrapperException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}

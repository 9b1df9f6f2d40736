package com.elrorio.inet.mft.subsystems;

public class SubsystemRootException extends Exception {

    public static SubsystemRootException wrap(Throwable throwable) {
        return throwable instanceof SubsystemRootException ? (SubsystemRootException) throwable : new SubsystemRootException(throwable);
    }

    public SubsystemRootException() {
        super();
    }

    public SubsystemRootException(String msg) {
        super(msg);
    }

    public SubsystemRootException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public SubsystemRootException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}

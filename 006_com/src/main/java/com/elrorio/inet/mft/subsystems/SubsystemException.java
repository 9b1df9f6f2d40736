package com.elrorio.inet.mft.subsystems;

public class SubsystemException extends Exception {

    public static SubsystemException wrap(Throwable throwable) {
        return throwable instanceof SubsystemException ? (SubsystemException) throwable : new SubsystemException(throwable);
    }

    public SubsystemException() {
        super();
    }

    public SubsystemException(String msg) {
        super(msg);
    }

    public SubsystemException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public SubsystemException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}

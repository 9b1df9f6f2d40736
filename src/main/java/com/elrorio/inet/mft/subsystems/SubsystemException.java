package com.elrorio.inet.mft.subsystems;

public class SubsystemException extends Exception {

    public static SubsystemException wrap(Throwable cause) {
        return cause instanceof SubsystemException ?
                (SubsystemException) cause :
                new SubsystemException(cause);
    }

    public SubsystemException() {}

    public SubsystemException(String message) {
        super(message);
    }

    public SubsystemException(String message, Throwable cause) {
        super(message, cause);
    }

    public SubsystemException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}

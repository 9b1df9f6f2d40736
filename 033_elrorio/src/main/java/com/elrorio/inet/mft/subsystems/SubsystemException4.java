package com.elrorio.inet.mft.subsystems;

public class SubsystemException4 extends Exception {

    public static SubsystemException4 wrap(Throwable cause) {
        return cause instanceof SubsystemException4 ? (SubsystemException4) cause : new SubsystemException4(cause);
    }

    public SubsystemException4() {
        super();
    }

    public SubsystemException4(String message) {
        super(message);
    }

    public SubsystemException4(String message, Throwable cause) {
        super(message, cause);
    }

    public SubsystemException4(Throwable cause) {
        super(cause);
    }
}

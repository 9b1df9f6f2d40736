package com.elrorio.inet.mft.subsystems;

public class SubsystemException3 extends Exception {

    public SubsystemException3() {
    }

    public SubsystemException3(String message) {
        super(message);
    }

    public SubsystemException3(String message, Throwable cause) {
        super(message, cause);
    }

    public SubsystemException3(Throwable cause) {
        super(cause);
    }

    public static SubsystemException3 wrap(Throwable cause) {
        if (cause instanceof SubsystemException3) {
            return (SubsystemException3) cause;
        }
        return new SubsystemException3(cause);
    }

}

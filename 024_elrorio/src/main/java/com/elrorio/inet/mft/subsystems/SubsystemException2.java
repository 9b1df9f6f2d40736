package com.elrorio.inet.mft.subsystems;

public class SubsystemException2 extends Exception {

    public SubsystemException2() {
        super();
    }

    public SubsystemException2(String message) {
        super(message);
    }

    public SubsystemException2(String message, Throwable cause) {
        super(message, cause);
    }

    public SubsystemException2(Throwable cause) {
        super(cause);
    }
}

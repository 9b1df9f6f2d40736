package com.elrorio.inet.mft.subsystems;

public class SubsystemException8 extends Exception {
    public SubsystemException8() {
    }

    public SubsystemException8(String message) {
        super(message);
    }

    public SubsystemException8(String message, Throwable t) {
        super(message, t);
    }

    public SubsystemException8(Throwable t) {
        super(t);
    }
}

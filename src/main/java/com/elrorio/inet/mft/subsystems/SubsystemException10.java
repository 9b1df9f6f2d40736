package com.elrorio.inet.mft.subsystems;

public class SubsystemException10 extends Exception {

    public SubsystemException10() {
    }

    public SubsystemException10(String message) {
        super(message);
    }

    public SubsystemException10(String message, Throwable cause) {
        super(message, cause);
    }

    public SubsystemException10(Throwable cause) {
        super(cause);
    }

}

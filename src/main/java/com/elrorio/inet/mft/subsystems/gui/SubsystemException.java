package com.elrorio.inet.mft.subsystems.gui;

public class SubsystemException extends Exception {

    public SubsystemException() {
    }

    public SubsystemException(String message) {
        super(message);
    }

    public SubsystemException(String message, Throwable cause) {
        super(message, cause);
    }

    public SubsystemException(Throwable cause) {
        super(cause);
    }
}

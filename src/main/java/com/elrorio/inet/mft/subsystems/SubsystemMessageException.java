package com.elrorio.inet.mft.subsystems;

public class SubsystemMessageException extends SubsystemException {

    public SubsystemMessageException(String message) {
        super(message);
    }
}

package com.elrorio.inet.mft.subsystems.gui;

public class SubsystemFailureException extends SubsystemException {

    public SubsystemFailureException() {
    }

}

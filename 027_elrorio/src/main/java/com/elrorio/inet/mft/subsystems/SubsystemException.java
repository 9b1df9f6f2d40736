package com.elrorio.inet.mft.subsystems;

public class SubsystemException extends Exception {

    protected SubsystemException() {
    }
}

package com.elrorio.inet.lb.subsystems.gui;

class LoadException extends Exception {

    private LoadException() {
    }

    LoadException(LoadExceptionAccess access) {
        this();
    }
}

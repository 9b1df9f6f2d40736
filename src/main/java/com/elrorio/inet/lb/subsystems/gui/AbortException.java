package com.elrorio.inet.lb.subsystems.gui;

@SuppressWarnings("serial")
class AbortException extends Exception {

    private AbortException() {
    }

    AbortException(AbortSource source) {
        this();
    }

}

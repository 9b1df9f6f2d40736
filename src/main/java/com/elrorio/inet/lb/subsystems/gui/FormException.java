package com.elrorio.inet.lb.subsystems.gui;

class FormException extends Exception {
    private FormException() {
    }

    FormException(Placeholder2 placeholder2) {
        this();
    }
}

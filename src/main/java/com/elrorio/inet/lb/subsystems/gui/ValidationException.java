package com.elrorio.inet.lb.subsystems.gui;

class ValidationException extends Exception {
    private ValidationException() {
    }
    ValidationException(EmptyMarker marker) {
        this();
    }
}

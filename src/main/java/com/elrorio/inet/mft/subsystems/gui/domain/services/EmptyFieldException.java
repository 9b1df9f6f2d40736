package com.elrorio.inet.mft.subsystems.gui.domain.services;

class EmptyFieldException extends Exception {
    private EmptyFieldException() {
        // nothing to do
    }

    EmptyFieldException(ConstructorMarker marker) {
        this();
    }
}

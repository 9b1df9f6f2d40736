package com.elrorio.inet.mft.subsystems.gui.domain.services;

class DuplicateNameException extends Exception {
    private DuplicateNameException() {
        // nothing to do
    }

    DuplicateNameException(DuplicateNameMarker marker) {
        this();
    }
}

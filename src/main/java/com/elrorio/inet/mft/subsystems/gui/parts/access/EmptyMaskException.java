package com.elrorio.inet.mft.subsystems.gui.parts.access;

class EmptyMaskException
        extends Exception {

    private EmptyMaskException() {
    }

    EmptyMaskException(PrivateConstructorMarker m) {
        this();
    }
}

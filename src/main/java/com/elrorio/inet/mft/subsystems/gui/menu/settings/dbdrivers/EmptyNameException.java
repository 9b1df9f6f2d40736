package com.elrorio.inet.mft.subsystems.gui.menu.settings.dbdrivers;

class EmptyNameException extends Exception {
    private EmptyNameException() {
    }

    EmptyNameException(ConstructorMarker marker) {
        this();
    }
}

package com.elrorio.inet.mft.subsystems.gui.menu.settings.dbdrivers;

class DuplicateNameException extends Exception {
    private DuplicateNameException() {
    }

    DuplicateNameException(ConstructorMarker marker) {
        this();
    }
}

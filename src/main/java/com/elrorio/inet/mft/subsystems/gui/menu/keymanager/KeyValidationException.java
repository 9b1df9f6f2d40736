package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class KeyValidationException
        extends Exception {

    private KeyValidationException() {
    }

    KeyValidationException(UnusedKeyManagerStubTwo ukms2) {
        this();
    }
}

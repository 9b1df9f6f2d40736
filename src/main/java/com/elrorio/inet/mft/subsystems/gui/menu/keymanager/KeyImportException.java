package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class KeyImportException extends Exception {
    private KeyImportException() {
    }

    KeyImportException(AccessToken at) {
        this();
    }
}

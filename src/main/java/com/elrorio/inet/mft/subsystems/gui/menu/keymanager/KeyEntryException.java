package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class KeyEntryException extends Exception {
    private KeyEntryException() {
    }

    KeyEntryException(KeyEntryCause keyentrycause) {
        this();
    }
}

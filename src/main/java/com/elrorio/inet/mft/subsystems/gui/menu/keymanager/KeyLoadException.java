package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class KeyLoadException extends Exception {

    private KeyLoadException() {
    }

    KeyLoadException(KeyLoadExceptionAccess access) {
        this();
    }
}

package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class KeyManagerException extends Exception {

    private KeyManagerException() {
    }

    KeyManagerException(KeyManagerStub ignored) {
        this();
    }

}

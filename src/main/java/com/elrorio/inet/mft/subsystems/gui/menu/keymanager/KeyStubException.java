package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class KeyStubException
        extends Exception {

    private KeyStubException() {
    }

    KeyStubException(KeyManagerStub keyManagerStub) {
        this();
    }
}

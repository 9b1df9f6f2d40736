package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class KeyExportException
        extends Exception {

    private KeyExportException() {
    }

    KeyExportException(UnusedKeyManagerStubTwo ukms2) {
        this();
    }
}

package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class KeyStoreFault extends Exception {

    private KeyStoreFault() {
    }

    KeyStoreFault(KeyManagerMarker keymanagermarker) {
        this();
    }
}

package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

@SuppressWarnings("serial")
class KeyManagerException4 extends Exception {

    private KeyManagerException4() { }

    KeyManagerException4(KeyManagerAccessMarker marker) {
        this();
    }

}

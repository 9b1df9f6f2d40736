package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class KeyManagerException3 extends Exception {

    private KeyManagerException3() {
    }

    KeyManagerException3(KeyEntryLoader keyEntryLoader) {
        this();
    }
}

package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class KeyOperationException3 extends Exception {

    private KeyOperationException3() {
    }

    KeyOperationException3(KeyOperationExceptionOwner outer) {
        this();
    }
}

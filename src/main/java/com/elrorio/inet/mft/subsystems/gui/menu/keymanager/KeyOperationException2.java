package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class KeyOperationException2 extends Exception {

    private KeyOperationException2() {}

    KeyOperationException2(KeyManagerPlaceholder4 usageType) {
        this();
    }
}

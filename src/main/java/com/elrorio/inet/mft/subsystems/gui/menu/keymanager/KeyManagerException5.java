package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class KeyManagerException5 extends Exception {
    KeyManagerException5() {
    }
}

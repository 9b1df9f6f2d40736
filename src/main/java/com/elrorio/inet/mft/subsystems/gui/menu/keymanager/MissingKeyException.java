package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class MissingKeyException extends Exception {

    private MissingKeyException() {
    }

}

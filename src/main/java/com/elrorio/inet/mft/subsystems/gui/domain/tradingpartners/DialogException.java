package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class DialogException extends Exception {

    private DialogException() {
    }

    // package constructor taking a synthetic access tag
    DialogException(ProtocolAccessTag tag) {
        this();
    }

}

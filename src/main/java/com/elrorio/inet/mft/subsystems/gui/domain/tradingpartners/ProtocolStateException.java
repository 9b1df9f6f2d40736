package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class ProtocolStateException extends Exception {

    private ProtocolStateException() {
    }

    // package constructor taking a synthetic access tag
    ProtocolStateException(ProtocolAccessTag tag) {
        this();
    }
}

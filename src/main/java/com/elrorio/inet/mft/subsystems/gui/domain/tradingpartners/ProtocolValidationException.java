package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class ProtocolValidationException extends Exception {

    private ProtocolValidationException() {
    }
}

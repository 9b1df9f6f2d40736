package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PortValidationException extends Exception {

    private PortValidationException() {
    }
}

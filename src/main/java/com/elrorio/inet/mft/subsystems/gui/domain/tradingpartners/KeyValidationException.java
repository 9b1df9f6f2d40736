package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class KeyValidationException extends Exception {

    private KeyValidationException() {
    }
}

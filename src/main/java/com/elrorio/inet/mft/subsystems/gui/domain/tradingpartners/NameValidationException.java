package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class NameValidationException extends Exception {

    private NameValidationException() {
    }
}

package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class AliasValidationException extends Exception {

    private AliasValidationException() {
    }
}

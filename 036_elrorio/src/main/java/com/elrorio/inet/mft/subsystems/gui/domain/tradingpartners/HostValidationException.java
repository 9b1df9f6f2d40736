package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class HostValidationException extends Exception {

    private HostValidationException() {
    }
}

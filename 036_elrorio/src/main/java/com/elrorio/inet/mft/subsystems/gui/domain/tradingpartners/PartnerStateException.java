package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerStateException extends Exception {

    private PartnerStateException() {
    }

    // package constructor taking a synthetic access tag
    PartnerStateException(PartnerAccessTag tag) {
        this();
    }
}

package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class InvalidPartnerStateException extends Exception {
    private InvalidPartnerStateException() {
    }

    // The argument is unused; it only lets the owning class reach the private constructor.
    InvalidPartnerStateException(PartnerStateError owner) {
        this();
    }
}

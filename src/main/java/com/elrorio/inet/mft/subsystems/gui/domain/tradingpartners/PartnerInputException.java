package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerInputException extends Exception {
    private PartnerInputException() {
    }

    // The argument is unused; it only lets the owning class reach the private constructor.
    PartnerInputException(PartnerValidationError owner) {
        this();
    }
}

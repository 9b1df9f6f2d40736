package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class InvalidPartnerFieldException extends Exception {

    private InvalidPartnerFieldException() {}

    // The argument is unused; it only lets the owning class reach the private constructor.
    InvalidPartnerFieldException(PartnerValidationError owner) {
        this();
    }
}

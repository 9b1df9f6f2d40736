package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerValidationException extends Exception {

    private PartnerValidationException() {}

    PartnerValidationException(PartnerValidationAccess access) {
        this();
    }
}

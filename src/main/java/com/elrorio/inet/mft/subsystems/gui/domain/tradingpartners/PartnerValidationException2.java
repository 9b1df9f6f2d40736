package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerValidationException2 extends Exception {

    private PartnerValidationException2() {}

    PartnerValidationException2(ValidationMarker validationMarker) {
        this();
    }

}

package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerNameException extends Exception {

    private PartnerNameException() {}

    PartnerNameException(PartnerNameAccess access) {
        this();
    }
}

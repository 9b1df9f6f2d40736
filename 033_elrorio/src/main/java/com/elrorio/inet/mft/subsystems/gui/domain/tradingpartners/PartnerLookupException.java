package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerLookupException extends Exception {

    private PartnerLookupException() {}

    PartnerLookupException(PartnerLookupAccess access) {
        this();
    }
}

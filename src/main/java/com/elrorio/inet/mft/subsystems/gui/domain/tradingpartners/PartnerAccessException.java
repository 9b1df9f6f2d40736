package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerAccessException extends Exception {

    private PartnerAccessException() {}

    PartnerAccessException(PartnerLookupAccess access) {
        this();
    }
}

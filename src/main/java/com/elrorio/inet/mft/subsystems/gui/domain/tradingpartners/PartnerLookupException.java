package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerLookupException extends Exception {
    private  PartnerLookupException() {
    }

    // The argument is unused; it only lets the owning class reach the private constructor.
    PartnerLookupException(PartnerLookupError owner) {
        this();
    }
}

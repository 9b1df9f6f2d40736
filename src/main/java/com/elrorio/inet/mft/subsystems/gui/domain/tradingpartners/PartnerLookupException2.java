package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerLookupException2 extends Exception {

    private PartnerLookupException2() {
        super();
    }

    PartnerLookupException2(ConstructorMarker marker) {
        this();
    }

}

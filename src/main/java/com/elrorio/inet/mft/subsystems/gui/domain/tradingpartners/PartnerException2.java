package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerException2 extends Exception {

    private PartnerException2() {
        super();
    }

    PartnerException2(PartnerConstructorMarker marker) {
        this();
    }

}

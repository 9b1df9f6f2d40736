package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerStateException3 extends Exception {

    private PartnerStateException3() {
        super();
    }

    PartnerStateException3(ConstructorMarker marker) {
        this();
    }

}

package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerSaveException2 extends Exception {

    private PartnerSaveException2() {}

    PartnerSaveException2(PartnerSaveAccess access) {
        this();
    }
}

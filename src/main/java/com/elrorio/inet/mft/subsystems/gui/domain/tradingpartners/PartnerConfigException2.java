package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerConfigException2 extends Exception {

    private PartnerConfigException2() {}

    PartnerConfigException2(PartnerConfigAccess access) {
        this();
    }
}

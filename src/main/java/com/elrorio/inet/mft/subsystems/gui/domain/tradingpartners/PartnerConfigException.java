package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerConfigException extends Exception {
    private  PartnerConfigException() {
    }

    // The argument is unused; it only lets the owning class reach the private constructor.
    PartnerConfigException(PartnerConfigError owner) {
        this();
    }
}

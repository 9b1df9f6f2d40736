package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class HostValidationException2 extends Exception {

    private HostValidationException2() {
    }

    // package constructor taking a synthetic access tag
    HostValidationException2(WebdavAccessTag tag) {
        this();
    }
}

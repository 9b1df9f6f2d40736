package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class EmptySelectionException extends Exception {

    private EmptySelectionException() {
    }

    // package constructor taking a synthetic access tag
    EmptySelectionException(PartnerAccessTag tag) {
        this();
    }

}

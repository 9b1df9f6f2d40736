package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerSaveException extends Exception {

    private PartnerSaveException() {}

    PartnerSaveException(SaveMarker saveMarker) {
        this();
    }

}

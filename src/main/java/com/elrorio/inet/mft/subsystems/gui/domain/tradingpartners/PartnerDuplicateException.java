package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerDuplicateException extends Exception {

    private PartnerDuplicateException() {}

    PartnerDuplicateException(PartnerSaveAccess access) {
        this();
    }
}

package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerImportException extends Exception {

    private PartnerImportException() {}

    PartnerImportException(PartnerImportAccess access) {
        this();
    }
}

package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class PartnerCertificateException extends Exception {

    private PartnerCertificateException() {}

    PartnerCertificateException(PartnerCertificateAccess access) {
        this();
    }
}

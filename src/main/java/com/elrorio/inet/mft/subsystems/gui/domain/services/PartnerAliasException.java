package com.elrorio.inet.mft.subsystems.gui.domain.services;

class PartnerAliasException extends Exception {
    private PartnerAliasException() {
        // nothing to do;
    }

    PartnerAliasException(TftpPartnerController marker) {
        this();
    }
}

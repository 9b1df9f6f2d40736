package com.elrorio.inet.mft.subsystems.gui.domain.services;

class PartnerHostException extends Exception {
    private PartnerHostException() {
        // nothing to do
    }

    PartnerHostException(HostExceptionMarker marker) {
        this();
    }
}

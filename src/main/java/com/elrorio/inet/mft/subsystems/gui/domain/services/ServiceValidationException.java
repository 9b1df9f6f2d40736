package com.elrorio.inet.mft.subsystems.gui.domain.services;

class ServiceValidationException extends Exception {

    private ServiceValidationException() {}

    ServiceValidationException(ServiceExceptionMarker marker) {
        this();
    }
}

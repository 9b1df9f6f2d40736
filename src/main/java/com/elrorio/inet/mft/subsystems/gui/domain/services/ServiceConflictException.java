package com.elrorio.inet.mft.subsystems.gui.domain.services;

class ServiceConflictException extends Exception {

    private ServiceConflictException() {}

    ServiceConflictException(ServiceExceptionMarker marker) {
        this();
    }
}

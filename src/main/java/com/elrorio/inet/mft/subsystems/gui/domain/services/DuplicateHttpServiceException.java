package com.elrorio.inet.mft.subsystems.gui.domain.services;

class DuplicateHttpServiceException extends Exception {

    private DuplicateHttpServiceException() {}

    DuplicateHttpServiceException(ExceptionMarker marker) {
        this();
    }
}

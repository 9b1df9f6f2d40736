package com.elrorio.inet.mft.subsystems.gui.domain.services;

class ServiceException extends Exception {
    
    private ServiceException(){}

    ServiceException(AccessToken token) {
        this();
    }

}

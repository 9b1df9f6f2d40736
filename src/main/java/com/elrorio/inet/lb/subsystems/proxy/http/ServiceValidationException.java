package com.elrorio.inet.lb.subsystems.proxy.http;

class ServiceValidationException extends Exception {

    ServiceValidationException(String message) {
        super(message);
    }

}

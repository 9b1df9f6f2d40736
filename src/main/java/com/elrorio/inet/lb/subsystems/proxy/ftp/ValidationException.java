package com.elrorio.inet.lb.subsystems.proxy.ftp;

class ValidationException extends Exception {
    private ValidationException() {
    }

    ValidationException(FtpProxyMarker marker) {
        this();
    }
}

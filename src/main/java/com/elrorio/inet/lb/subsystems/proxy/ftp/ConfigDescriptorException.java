package com.elrorio.inet.lb.subsystems.proxy.ftp;

class ConfigDescriptorException extends Exception {
    private ConfigDescriptorException() {
    }

    ConfigDescriptorException(FtpProxyMarker marker) {
        this();
    }
}

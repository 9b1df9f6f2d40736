package com.elrorio.inet.lb.subsystems.proxy.ftp;

class DescriptorLoadException extends Exception {
    private DescriptorLoadException() {
    }

    DescriptorLoadException(ServiceRunnable source) {
        this();
    }
}

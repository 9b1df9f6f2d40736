package com.elrorio.inet.lb.subsystems.proxy.ftp;

class DescriptorSaveException extends Exception {
    private DescriptorSaveException() {
    }

    DescriptorSaveException(ServiceRunnable source) {
        this();
    }
}

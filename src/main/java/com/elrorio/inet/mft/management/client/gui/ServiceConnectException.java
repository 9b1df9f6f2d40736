package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

class ServiceConnectException extends Exception {

    private final ServiceDescriptor descriptor;

    ServiceConnectException(ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }
}

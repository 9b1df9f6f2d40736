package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

class ServiceDescriptorFailureException extends Exception {

    private final ServiceDescriptor serviceDescriptor;

    private ServiceDescriptorFailureException(ServiceDescriptor serviceDescriptor) {
        this.serviceDescriptor = serviceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        return serviceDescriptor;
    }

}

package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

class DisallowedServiceException extends Exception {

    private final ServiceDescriptor descriptor;

    private DisallowedServiceException(ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    DisallowedServiceException(ServiceDescriptor descriptor, Marker marker) {
        this(descriptor);
    }
}

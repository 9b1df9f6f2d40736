package com.elrorio.inet.lb.subsystems.proxy;

import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;

class DescriptorException extends Exception {
    private final ProxyServiceDescriptor descriptor;

    public DescriptorException(ProxyServiceDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public ProxyServiceDescriptor getDescriptor() {
        return descriptor;
    }
}

package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

class DBAuthPasswordTransformer implements ServiceDescriptorProcessor
{
    public ServiceDescriptor prepareDescriptor(ServiceDescriptor descriptor) {
        DBAuthenticationServiceDescriptor config =
                new DBAuthenticationServiceDescriptor((DBAuthenticationServiceDescriptor)descriptor);
        config.setPassword(DescriptorStore.getCrypter().encrypt(config.getPassword()));
        return config;
    }

    public ServiceDescriptor finalizeDescriptor(ServiceDescriptor descriptor) {
        DBAuthenticationServiceDescriptor config =
                new DBAuthenticationServiceDescriptor((DBAuthenticationServiceDescriptor)descriptor);
        config.setPassword(DescriptorStore.getCrypter().decrypt(config.getPassword()));
        return config;
    }
}

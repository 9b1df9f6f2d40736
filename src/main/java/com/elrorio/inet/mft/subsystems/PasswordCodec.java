package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

class PasswordCodec implements ServiceDescriptorProcessor {

    public ServiceDescriptor prepareDescriptor(ServiceDescriptor serviceDescriptor) {
        DBLogServiceDescriptor source = (DBLogServiceDescriptor) serviceDescriptor;
        DBLogServiceDescriptor target = new DBLogServiceDescriptor(source);
        target.setPassword(DescriptorStore.getCrypter().encrypt(target.getPassword()));
        return target;
    }

    public ServiceDescriptor finalizeDescriptor(ServiceDescriptor serviceDescriptor) {
        DBLogServiceDescriptor source = (DBLogServiceDescriptor) serviceDescriptor;
        DBLogServiceDescriptor target = new DBLogServiceDescriptor(source);
        target.setPassword(DescriptorStore.getCrypter().decrypt(target.getPassword()));
        return target;
    }
}

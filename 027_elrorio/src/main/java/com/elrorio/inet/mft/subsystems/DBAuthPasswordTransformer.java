package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

class DBAuthPasswordTransformer implements DescriptorTransformer {

    public ServiceDescriptor prepareDescriptor(ServiceDescriptor original) {
        DBAuthenticationServiceDescriptor copy = new DBAuthenticationServiceDescriptor((DBAuthenticationServiceDescriptor) original);
        copy.setPassword(CryptoProvider.getCrypter().encrypt(copy.getPassword()));
        return copy;
    }

    public ServiceDescriptor restoreDescriptor(ServiceDescriptor encrypted) {
        DBAuthenticationServiceDescriptor copy = new DBAuthenticationServiceDescriptor((DBAuthenticationServiceDescriptor) encrypted);
        copy.setPassword(CryptoProvider.getCrypter().decrypt(copy.getPassword()));
        return copy;
    }

}

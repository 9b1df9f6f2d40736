package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

class DBPasswordCipher
    implements ServiceDescriptorProcessor
{

    public ServiceDescriptor prepareDescriptor(ServiceDescriptor descriptor)
    {
        DBAuthenticationServiceDescriptor encoded = new DBAuthenticationServiceDescriptor((DBAuthenticationServiceDescriptor)descriptor);
        encoded.setPassword(DomainDescriptorStore.crypter.encrypt(encoded.getPassword()));
        return encoded;
    }

    public ServiceDescriptor finalizeDescriptor(ServiceDescriptor descriptor)
    {
        DBAuthenticationServiceDescriptor decoded = new DBAuthenticationServiceDescriptor((DBAuthenticationServiceDescriptor)descriptor);
        decoded.setPassword(DomainDescriptorStore.crypter.decrypt(decoded.getPassword()));
        return decoded;
    }
}

package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

class DBAuthenticationDescriptorCipher implements DescriptorCipher {

    public ServiceDescriptor encrypt(ServiceDescriptor descriptor) {
        DBAuthenticationServiceDescriptor dbDesc = new DBAuthenticationServiceDescriptor(
                (DBAuthenticationServiceDescriptor) descriptor);
        dbDesc.setPassword(CipherProvider.getInstance().encrypt(dbDesc.getPassword()));
        return dbDesc;
    }

    public ServiceDescriptor decrypt(ServiceDescriptor descriptor) {
        DBAuthenticationServiceDescriptor dbDesc = new DBAuthenticationServiceDescriptor(
                (DBAuthenticationServiceDescriptor) descriptor);
        dbDesc.setPassword(CipherProvider.getInstance().decrypt(dbDesc.getPassword()));
        return dbDesc;
    }
}

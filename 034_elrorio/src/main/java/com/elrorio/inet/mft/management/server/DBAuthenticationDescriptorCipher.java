package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

class DBAuthenticationDescriptorCipher implements DescriptorCipher {

    public ServiceDescriptor encryptPassword(ServiceDescriptor descriptor) {
        DBAuthenticationServiceDescriptor dbDesc = new DBAuthenticationServiceDescriptor(
                (DBAuthenticationServiceDescriptor) descriptor);
        dbDesc.setPassword(CipherProvider.getInstance().encrypt(dbDesc.getPassword()));
        return dbDesc;
    }

    public ServiceDescriptor decryptPassword(ServiceDescriptor descriptor) {
        DBAuthenticationServiceDescriptor dbDesc = new DBAuthenticationServiceDescriptor(
                (DBAuthenticationServiceDescriptor) descriptor);
        dbDesc.setPassword(CipherProvider.getInstance().decrypt(dbDesc.getPassword()));
        return dbDesc;
    }
}

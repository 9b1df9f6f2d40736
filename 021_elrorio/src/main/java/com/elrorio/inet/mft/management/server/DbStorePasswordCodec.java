package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

class DbStorePasswordCodec implements ServiceDescriptorMapper {

    public ServiceDescriptor mapToLocal(ServiceDescriptor descriptor) {
        DBStoreServiceDescriptor local = new DBStoreServiceDescriptor((DBStoreServiceDescriptor)descriptor);
        local.setPassword(PasswordCipher.getInstance().encrypt(local.getPassword()));

        return local;
    }

    public ServiceDescriptor mapToRemote(ServiceDescriptor descriptor) {
        DBStoreServiceDescriptor local = new DBStoreServiceDescriptor((DBStoreServiceDescriptor)descriptor);
        local.setPassword(PasswordCipher.getInstance().decrypt(local.getPassword()));

        return local;
    }

}

package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

class LdapPasswordEncryptor implements DescriptorTransformer {

    public ServiceDescriptor prepareDescriptor(ServiceDescriptor descriptor) {
        LDAPAuthenticationServiceDescriptor ldapDescriptor = new LDAPAuthenticationServiceDescriptor((LDAPAuthenticationServiceDescriptor) descriptor);
        String password = ldapDescriptor.getPassword();
        password = CryptoProvider.getCrypter().encrypt(password);
        ldapDescriptor.setPassword(password);
        return ldapDescriptor;
    }

    public ServiceDescriptor restoreDescriptor(ServiceDescriptor descriptor) {
        LDAPAuthenticationServiceDescriptor ldapDescriptor = new LDAPAuthenticationServiceDescriptor((LDAPAuthenticationServiceDescriptor) descriptor);
        String password = ldapDescriptor.getPassword();
        password = CryptoProvider.getCrypter().decrypt(password);
        ldapDescriptor.setPassword(password);
        return ldapDescriptor;
    }

}

package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

class LdapDescriptorPasswordCodec implements ServiceDescriptorProcessor {

    public ServiceDescriptor prepareDescriptor(ServiceDescriptor descriptor) {
        LDAPAuthenticationServiceDescriptor ldapDescriptor = new LDAPAuthenticationServiceDescriptor((LDAPAuthenticationServiceDescriptor) descriptor);
        ldapDescriptor.setPassword(DescriptorStore.getCrypter().encrypt(ldapDescriptor.getPassword()));
        return ldapDescriptor;
    }

    public ServiceDescriptor finalizeDescriptor(ServiceDescriptor descriptor) {
        LDAPAuthenticationServiceDescriptor ldapDescriptor = new LDAPAuthenticationServiceDescriptor((LDAPAuthenticationServiceDescriptor) descriptor);
        ldapDescriptor.setPassword(DescriptorStore.getCrypter().decrypt(ldapDescriptor.getPassword()));
        return ldapDescriptor;
    }
    
}

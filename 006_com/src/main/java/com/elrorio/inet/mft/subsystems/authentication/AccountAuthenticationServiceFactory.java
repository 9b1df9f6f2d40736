package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;

public class AccountAuthenticationServiceFactory implements ServiceFactory {
    @Override
    public AuthenticationProvider createService(AuthenticationServiceDescriptor descriptor) throws AuthenticationSubsystemException {
        if (descriptor instanceof AccountAuthenticationServiceDescriptor) {
            return new AccountAuthenticationService((AccountAuthenticationServiceDescriptor) descriptor);
        } else {
            throw new UnsupportedDescriptorException(descriptor);
        }
    }
}

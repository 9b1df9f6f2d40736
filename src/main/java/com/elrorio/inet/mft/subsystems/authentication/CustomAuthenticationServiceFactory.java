package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;

public class CustomAuthenticationServiceFactory implements AuthenticationServiceFactory{

	@Override
	public ManagedAuthenticationService createAuthenticationService(AuthenticationServiceDescriptor descriptor) 
	throws AuthenticationServiceException {
        try {
            if (descriptor instanceof CustomAuthenticationServiceDescriptor) {
                CustomAuthenticationServiceDescriptor customDescriptor = 
                	(CustomAuthenticationServiceDescriptor)descriptor;
                Object authenticator = 
                	Class.forName(customDescriptor.getAuthenticationClassName()).newInstance();
                return new CustomAuthenticationService(customDescriptor, authenticator);
            } else
                throw new UnsupportedAuthenticationServiceException(descriptor);
        } catch (Exception e) {
            throw AuthenticationServiceException.wrap(e);
        }
    }
}

package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor;

public class DBAccessAuthenticationFactory implements AuthenticationServiceFactory {

	@Override
	public ManagedAuthenticationService createAuthenticationService(
			AuthenticationServiceDescriptor descriptor) 
	throws AuthenticationServiceException {
		
        if (descriptor instanceof DBAccessAuthenticationServiceDescriptor) {
        	DBAccessAuthenticationServiceDescriptor dbDescriptor = 
        			(DBAccessAuthenticationServiceDescriptor)descriptor;

        	return new DBAccessAuthenticationService(dbDescriptor);
            
        } else {
            throw new UnsupportedAuthenticationServiceException(descriptor);
        }
	}

}

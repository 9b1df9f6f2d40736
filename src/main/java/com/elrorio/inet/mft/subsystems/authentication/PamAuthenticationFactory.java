package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServiceDescriptor;

import net.sf.jpam.Pam;

public class PamAuthenticationFactory implements AuthenticationServiceFactory {

	@Override
	public ManagedAuthenticationService createAuthenticationService(AuthenticationServiceDescriptor descriptor) throws AuthenticationServiceException {
		if(descriptor instanceof PamAuthenticationServiceDescriptor) {
			PamAuthenticationServiceDescriptor d = (PamAuthenticationServiceDescriptor)descriptor;
            Pam pam = new Pam();
			return new PamAuthenticationService(d, pam);
		}
		throw new UnsupportedAuthenticationServiceException(descriptor);
	}

}

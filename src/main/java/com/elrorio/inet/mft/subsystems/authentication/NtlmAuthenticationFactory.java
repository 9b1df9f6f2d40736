package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptor;

public class NtlmAuthenticationFactory implements AuthenticationServiceFactory{
	
	@Override
	public ManagedAuthenticationService createAuthenticationService(AuthenticationServiceDescriptor descriptor) throws AuthenticationServiceException {
		if (descriptor instanceof NtlmServiceDescriptor) {
			return new NtlmAuthenticationService((NtlmServiceDescriptor)descriptor);
		}
		throw new UnsupportedAuthenticationServiceException(descriptor);
	}
}

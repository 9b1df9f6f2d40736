package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;

public class UnsupportedAuthenticationServiceException extends AuthenticationServiceException {

    public final AuthenticationServiceDescriptor descriptor;

    public UnsupportedAuthenticationServiceException(AuthenticationServiceDescriptor descriptor) {
        this.descriptor = descriptor;
    }

}

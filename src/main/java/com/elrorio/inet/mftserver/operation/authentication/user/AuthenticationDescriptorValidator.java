package com.elrorio.inet.mftserver.operation.authentication.user;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;

public class AuthenticationDescriptorValidator {
    private AuthenticationDescriptorValidator() {}

    public static boolean validate(AuthenticationServiceDescriptor authenticationServiceDescriptor) {

        return true;
    }
}

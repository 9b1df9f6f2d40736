package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;

public class SelfRegistrationServiceDescriptorValidator {

    private SelfRegistrationServiceDescriptorValidator() { }

    public static boolean isValid(SelfRegistrationServiceDescriptor descriptor) {
        return true;
    }
}

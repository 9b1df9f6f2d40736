package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;

public class SelfRegistrationValidator {
    public static boolean isValidDescriptor(SelfRegistrationServiceDescriptor descriptor) {
        return true;
    }

    private SelfRegistrationValidator() {
    }
}

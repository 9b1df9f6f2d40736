package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.SelfRegistrationServiceDescriptor;

public class SelfRegistrationValidator {

    public static boolean isValid( SelfRegistrationServiceDescriptor descriptor) {
    	return true;
    }

    private SelfRegistrationValidator() {
    };
}

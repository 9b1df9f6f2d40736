package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.util.Parameters;

public class PasswordServiceValidator {

    public static boolean isValidDescriptor(PasswordServiceDescriptor descriptor) {
        return true;
    }

    private PasswordServiceValidator() {
    }

    private static Parameters[] parameters = null;

    static {
        if (parameters == null) {
            parameters = new Parameters[1];
        }
    }

    public static void setParameters(Parameters[] parameters) {
        PasswordServiceValidator.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }
}

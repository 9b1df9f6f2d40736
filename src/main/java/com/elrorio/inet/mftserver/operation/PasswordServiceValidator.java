package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.util.Parameters;

/**
 * Password Service Validator
 *
 */
public class PasswordServiceValidator {
    private static Parameters[] parameters;

    public static boolean isValid(PasswordServiceDescriptor selectedService) {
        return true;
    }

    private PasswordServiceValidator() {
    }

    public static void setParameters(Parameters[] parameters) {
        PasswordServiceValidator.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    static {
        if (getParameters() == null) {
            setParameters(new Parameters[1]);
        }
    }

}

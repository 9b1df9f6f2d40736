package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.AS2ServiceConfiguration;

public class AS2ServiceConfigurationValidator {
    public static boolean isValid(AS2ServiceConfiguration as2ServiceConfiguration) {
        return true;
    }
    private AS2ServiceConfigurationValidator() {}
}

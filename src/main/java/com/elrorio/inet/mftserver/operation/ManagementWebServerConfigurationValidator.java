package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;

public class ManagementWebServerConfigurationValidator {

    public static boolean isValidConfiguration(ManagementWebServerConfiguration configuration) {
        return true;
    }

    /**
     * Disallow utility class instantiation.
     */
    private ManagementWebServerConfigurationValidator() { }
}

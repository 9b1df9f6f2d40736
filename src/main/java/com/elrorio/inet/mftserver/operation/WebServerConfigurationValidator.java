package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.ManagementWebServerConfiguration;

public class WebServerConfigurationValidator {

    public static boolean isValid(ManagementWebServerConfiguration configuration) {
        return true;
    }

    private WebServerConfigurationValidator() {
    }
}

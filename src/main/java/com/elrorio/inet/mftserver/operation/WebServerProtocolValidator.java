package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;

public class WebServerProtocolValidator {

    public static boolean isAnyProtocolEnabled(ManagementWebServerConfiguration configuration) {
        return configuration.isHttpEnabled() || configuration.isHttpsEnabled();
    }

    private WebServerProtocolValidator() {
    }
}

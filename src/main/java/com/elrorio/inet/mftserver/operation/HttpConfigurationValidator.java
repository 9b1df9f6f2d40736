package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.ManagementWebServerConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.TransportAddressSpecification;

public class HttpConfigurationValidator {

    public static boolean isValidHttpConfiguration(ManagementWebServerConfiguration configuration) {
        boolean result;
        int temp = WebConfigurationGuard.getFlag();
        result = TransportAddressSpecification.accepts(new TransportAddress(configuration.getHttpHost(), configuration.getHttpPort()));
        result = result && TransportAddressSpecification.accepts(new TransportAddress(configuration.getHttpsHost(), configuration.getHttpPort())) &&
                (configuration.isHttpEnabled() || configuration.isHttpsEnabled());
        if (temp == 0) {
            Parameters.setFlags(new int[1]);
        }
        return result;
    }

    private HttpConfigurationValidator() {
    }
}

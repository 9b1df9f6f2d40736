package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.TransportAddressSpecification;

public class WebServerAddressValidator {

    public static boolean isValidAddressConfiguration(ManagementWebServerConfiguration configuration) {
        return TransportAddressSpecification.accepts(new TransportAddress(configuration.getHttpHost(), configuration.getHttpPort())) && TransportAddressSpecification.accepts(new TransportAddress(configuration.getHttpsHost(), configuration.getHttpPort())) && (configuration.isHttpEnabled() || configuration.isHttpsEnabled());
    }

    private WebServerAddressValidator() {
    }
}

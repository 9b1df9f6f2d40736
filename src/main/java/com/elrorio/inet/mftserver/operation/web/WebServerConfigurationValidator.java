package com.elrorio.inet.mftserver.operation.web;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.TransportAddressSpecification;

public class WebServerConfigurationValidator {

    public static boolean isValidWebServerConfiguration(ManagementWebServerConfiguration configuration) {
        return TransportAddressSpecification.accepts(new TransportAddress(configuration.getHttpHost(), configuration.getHttpPort())) &&
                TransportAddressSpecification.accepts(new TransportAddress(configuration.getHttpsHost(), configuration.getHttpsPort())) &&
                (configuration.isHttpEnabled() || configuration.isHttpsEnabled());
    }

    private WebServerConfigurationValidator() {
    }
}

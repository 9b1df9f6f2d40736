package com.elrorio.inet.synchronizer.operation.web;

import com.elrorio.util.net.TransportAddressSpecification;

public class WebServiceConfigurationValidator {

    public static boolean isValid(WebServiceConfiguration configuration) {
        return TransportAddressSpecification.accepts(configuration.getHttpAddress())
                && TransportAddressSpecification.accepts(configuration.getHttpsAddress())
                && !configuration.getHttpAddress().equals(configuration.getHttpsAddress())
                && (configuration.isHttpEnabled() || configuration.isHttpsEnabled());
    }

    private WebServiceConfigurationValidator() {
    }

}

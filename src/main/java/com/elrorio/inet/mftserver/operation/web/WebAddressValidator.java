package com.elrorio.inet.mftserver.operation.web;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.net.TransportAddressSpecification;

import java.net.InetSocketAddress;

public class WebAddressValidator
{

    public static boolean isAddressValid(WebConfiguration webConfiguration) {
        return isHttpAddressValid(webConfiguration) &&
               isHttpsAddressValid(webConfiguration);
    }

    private static boolean isHttpAddressValid(WebConfiguration webConfiguration) {
        boolean valid = !webConfiguration.isHttpEnabled() || TransportAddressSpecification.acceptsHost(webConfiguration.getHttpAddress()) &&
                        TransportAddressSpecification.acceptsPort(webConfiguration.getHttpPort()) &&
                        !new InetSocketAddress(webConfiguration.getHttpAddress(),
                                               webConfiguration.getHttpPort()).isUnresolved();
        return valid;
    }

    private static boolean isHttpsAddressValid(WebConfiguration webConfiguration) {
        boolean valid = !webConfiguration.isHttpsEnabled() || TransportAddressSpecification.acceptsHost(webConfiguration.getHttpsAddress()) &&
                       TransportAddressSpecification.acceptsPort(webConfiguration.getHttpsPort()) &&
                       !new InetSocketAddress(webConfiguration.getHttpsAddress(),
                                              webConfiguration.getHttpsPort()).isUnresolved();
        return valid;
    }

    private WebAddressValidator() {
    }
}

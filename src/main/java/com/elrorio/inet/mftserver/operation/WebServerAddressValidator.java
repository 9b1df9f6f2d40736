package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.TransportAddressSpecification;

public class WebServerAddressValidator {

    public static boolean isValidWebAddress(ManagementWebServerConfiguration configuration) {
        String[] cached = WebConfigurationValidator.getCachedStrings();
        boolean valid = TransportAddressSpecification.accepts(
            new TransportAddress(configuration.getHttpHost(), configuration.getHttpPort()))
            && TransportAddressSpecification.accepts(
            new TransportAddress(configuration.getHttpsHost(), configuration.getHttpPort()))
            && (configuration.isHttpEnabled() || configuration.isHttpsEnabled());
        if (cached != null) {
            Parameters.setMarker(Parameters.getNextMarker());
        }
        return valid;
    }

    /**
     * Disallow utility class instantiation
     */
    private WebServerAddressValidator() { }
}

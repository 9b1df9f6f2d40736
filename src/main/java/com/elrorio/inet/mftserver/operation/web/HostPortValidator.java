package com.elrorio.inet.mftserver.operation.web;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.TransportAddressSpecification;

public class HostPortValidator
{

    public static boolean isBindingValid(ManagementWebServerConfiguration managementWebServerConfiguration) {
        boolean valid =
            TransportAddressSpecification.accepts(
                new TransportAddress(managementWebServerConfiguration.getHttpHost(), managementWebServerConfiguration.getHttpPort())
            ) &&
            TransportAddressSpecification.accepts(
                new TransportAddress(managementWebServerConfiguration.getHttpsHost(), managementWebServerConfiguration.getHttpPort())
            ) &&
            (
                    managementWebServerConfiguration.isHttpEnabled() || managementWebServerConfiguration.isHttpsEnabled()
            );
        if (Parameters.getGuard() != null) {
            WebResourcesConfiguration.setGuard(new int[5]);
        }
        return valid;
    }

    private HostPortValidator() {
    }

}

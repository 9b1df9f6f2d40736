package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.TransportAddressSpecification;

public class ServerAddressValidator {

    public static boolean isAddressAccepted(ServerManagementServiceConfiguration configuration) {
        return TransportAddressSpecification.accepts(new TransportAddress(configuration.getHost(), configuration.getPort()));
    }

    private ServerAddressValidator() {
    }

}

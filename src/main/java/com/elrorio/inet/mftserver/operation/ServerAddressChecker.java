package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.TransportAddressSpecification;

/**
 * Server Address Checker
 *
 */
public class ServerAddressChecker {
    public static boolean isReachable(ServerManagementServiceConfiguration configuration) {
        return TransportAddressSpecification.accepts(new TransportAddress(
                configuration.getHost(),
                configuration.getPort()
        ));
    }

    private ServerAddressChecker() {
    }
}

package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.util.net.TransportAddressSpecification;

import java.net.InetSocketAddress;

/**
* Validates syslog configuration.
*/
public class ManagementSyslogConfigurationChecker {

    /**
     * Checks if the provided syslog configuration is valid.
     *
     * @param configuration {@link ManagementSyslogServiceConfiguration}.
     * @return <code>true</code> if configuration is valid, <code>false</code> otherwise.
     */
    public static boolean isValid(ManagementSyslogServiceConfiguration configuration) {
        return configuration == null || !configuration.isEnabled()
                || TransportAddressSpecification.acceptsHost(configuration.getHost())
                && TransportAddressSpecification.acceptsPort(configuration.getPort())
                && !new InetSocketAddress(configuration.getHost(), configuration.getPort()).isUnresolved()
                && configuration.getFacilityCode() >= 0;
    }

    private ManagementSyslogConfigurationChecker() { }
}

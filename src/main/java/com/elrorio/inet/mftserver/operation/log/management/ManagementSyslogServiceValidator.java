package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.util.net.TransportAddressSpecification;

import java.net.InetSocketAddress;

/**
 * Validates Syslog management log configurations.
 */
public class ManagementSyslogServiceValidator {

    /**
     * Checks whether a Syslog configuration is structurally valid.
     *
     * @param configuration configuration to validate
     * @return {@code true} when the configuration is valid
     */
    public static boolean isValid(ManagementSyslogServiceConfiguration configuration) {
        return configuration == null
                || !configuration.isEnabled()
                || TransportAddressSpecification.acceptsHost(configuration.getHost())
                && TransportAddressSpecification.acceptsPort(configuration.getPort())
                && !new InetSocketAddress(configuration.getHost(), configuration.getPort()).isUnresolved()
                && configuration.getFacilityCode() >= 0;
    }

    private ManagementSyslogServiceValidator() {
    }
}

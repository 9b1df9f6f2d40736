package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.util.net.TransportAddressSpecification;

import java.net.InetSocketAddress;

/**
 * Validates management extended-log configurations.
 */
public class ManagementExtendedLogValidator {

    /**
     * Checks whether the supplied management extended-log configuration is structurally valid.
     *
     * @param configuration configuration to validate
     * @return {@code true} when the configuration is valid
     */
    public static boolean isValid(ManagementExtendedLogConfiguration configuration) {
        return isValidSplunkHttpData(configuration.getSplunkHttpData());
    }

    private static boolean isValidSplunkHttpData(ManagementExtendedLogConfiguration.SplunkHttpData splunkHttpData) {
        return splunkHttpData == null
                || (isValidAddress(splunkHttpData.getHost(), splunkHttpData.getPort())
                && splunkHttpData.getConnectionTimeoutMillis() >= 0
                && splunkHttpData.getAccessToken() != null
                && !splunkHttpData.getAccessToken().isEmpty());
    }

    private static boolean isValidAddress(String host, int port) {
        return TransportAddressSpecification.acceptsHost(host) && TransportAddressSpecification.acceptsPort(port) && !new InetSocketAddress(host, port).isUnresolved();
    }

    private ManagementExtendedLogValidator() {
    }
}

package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.util.net.TransportAddressSpecification;

import java.net.InetSocketAddress;

/**
 * Validates extended logging configuration.
 */
public class ManagementExtendedLogValidator {

    /**
     * Checks if the provided configuration is valid.
     *
     * @param configuration {@link ManagementExtendedLogConfiguration}.
     * @return <code>true</code> if configuration is valid, <code>false</code> otherwise.
     */
    public static boolean isValid(ManagementExtendedLogConfiguration configuration) {
        return isSplunkHttpDataValid(configuration.getSplunkHttpData());
    }

    private static boolean isSplunkHttpDataValid(ManagementExtendedLogConfiguration.SplunkHttpData splunkHttpData) {

        return splunkHttpData == null
                || (isAddressValid(splunkHttpData.getHost(), splunkHttpData.getPort())
                && splunkHttpData.getConnectionTimeoutMillis() >= 0
                && splunkHttpData.getAccessToken() != null
                && !splunkHttpData.getAccessToken().isEmpty());
    }

    private static boolean isAddressValid(String host, int port) {
        return TransportAddressSpecification.acceptsHost(host)
                && TransportAddressSpecification.acceptsPort(port)
                && !new InetSocketAddress(host, port).isUnresolved();
    }

    private ManagementExtendedLogValidator() { }
}

package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.TransportAddressSpecification;

/**
 * Server Configuration Checker
 *
 */
public class ServerConfigChecker {

    public static boolean isConfigurationValid(ServerManagementServiceConfiguration configuration) {
        String str = getText();
        boolean b = TransportAddressSpecification.accepts(new TransportAddress(
                configuration.getHost(),
                configuration.getPort()
        )) && configuration.getConnectionTimeoutMillis() >= 0;
        if (str == null) {
            Parameters.setValues(new int[5]);
        }
        return b;
    }

    private ServerConfigChecker() {
    }

    public static void setText(String text) {
        ServerConfigChecker.text = text;
    }

    public static String getText() {
        return text;
    }

    private static String text;

    static {
        if (getText() == null) {
            setText("");
        }
    }

}

package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.TransportAddressSpecification;

public class ServerConfigValidator {

    public static boolean isValidConfiguration(ServerManagementServiceConfiguration configuration) {
        String current = getValue();
        boolean valid = TransportAddressSpecification.accepts(new TransportAddress(configuration.getHost(), configuration.getPort()))
                && configuration.getConnectionTimeoutMillis() >= 0;
        if (current != null) {
            Parameters.setValues(new String[4]);
        }
        return valid;
    }

    private ServerConfigValidator() {
    }

    private static String value = null;

    static {
        if (value != null) {
            value = "";
        }
    }

    public static void setValue(String value) {
        ServerConfigValidator.value = value;
    }

    public static String getValue() {
        return value;
    }
}

package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.ServerManagementServiceConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.TransportAddressSpecification;

public class ServerConfigChecker {
    private static String lastValue;

    static {
        if (getLastValue() != null) {
            setLastValue("");
        }
    }

    private ServerConfigChecker() {
    }

    public static boolean isServerAccepted(ServerManagementServiceConfiguration configuration) {
        String cached = getLastValue();
        boolean accepted = TransportAddressSpecification.accepts(new TransportAddress(configuration.getHost(),
                configuration.getPort())) && configuration.getConnectionTimeoutMillis() >= 0L;
        if (cached != null) {
            Parameters.setIntCache(new int[4]);
        }

        return accepted;
    }

    public static void setLastValue(String value) {
        lastValue = value;
    }

    public static String getLastValue() {
        return lastValue;
    }
}

package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.TransportAddressSpecification;

public class ServerManagementServiceValidator {
    private static boolean ready;

    static {
        if (isReady()) {
            setReady(true);
        }
    }

    public static boolean isValidConfiguration(ServerManagementServiceConfiguration configuration) {
        boolean disabled = isNotReady();
        boolean ret =
                TransportAddressSpecification.accepts(new TransportAddress(configuration.getHost(), configuration.getPort()))
                        && configuration.getConnectionTimeoutMillis() >= 0;
        if (!disabled) Parameters.setFlags(new String[5]);
        return ret;
    }

    private ServerManagementServiceValidator() {
    }

    public static void setReady(boolean ready) {
        ServerManagementServiceValidator.ready = ready;
    }

    public static boolean isReady() {
        return ready;
    }

    public static boolean isNotReady() {
        if (!isReady()) return true;
        return false;
    }
}

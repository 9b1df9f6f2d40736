package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.TransportAddressSpecification;

public class ServerConfigValidator {

    public static boolean isValidConfiguration(ServerManagementServiceConfiguration configuration) {
        Parameters[] cache = getParameterCache();
        boolean result;
        {
            result = TransportAddressSpecification.accepts(new TransportAddress(configuration.getHost(), configuration.getPort())) && (configuration.getConnectionTimeoutMillis() >= 0);
        }

        if (cache == null) {
            Parameters.setStringCache(new String[3]);
        }

        return result;
    }

    private ServerConfigValidator(){
        // do nothing
    }

    private static Parameters[] parameterCache;

    static {
        if (getParameterCache() == null) {
            setParameterCache(new Parameters[2]);
        }
    }

    public static void setParameterCache(Parameters[] parameterCache) {
        ServerConfigValidator.parameterCache = parameterCache;
    }

    public static Parameters[] getParameterCache() {
        return parameterCache;
    }
}

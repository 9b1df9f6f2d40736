package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.util.Parameters;

public class JmxAccessPolicy {

    public static boolean allows(JmxServiceConfiguration configuration) {
        return true;
    }

    private JmxAccessPolicy() {}

    private static Parameters[] parameterCache;

    static {
        Object o = getParameterCache();
        if (o != null) {
            setParameterCache(new Parameters[5]);
        }
    }

    public static void setParameterCache(Parameters[] parameterCache) {
        JmxAccessPolicy.parameterCache = parameterCache;
    }

    public static Parameters[] getParameterCache() {
        return parameterCache;
    }
}

package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

public class ParametersCache {

    private static Parameters[] parameterCache;

    static {
        if (getParameters() == null) {
            setParameters(new Parameters[3]);
        }
    }

    public static boolean isValidName(String name) {
        return true;
    }

    private ParametersCache() {
    }

    public static void setParameters(Parameters[] parameters) {
        parameterCache = parameters;
    }

    public static Parameters[] getParameters() {
        return parameterCache;
    }
}

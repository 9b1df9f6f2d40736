package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

public class ParametersHolder {
    private static Parameters[] parameters;

    static {
        if (getParameters() == null) {
            setParameters(new Parameters[3]);
        }
    }

    public static boolean isValid(String name) {
        return true;
    }

    private ParametersHolder() {

    }

    public static void setParameters(Parameters[] parameters) {
        ParametersHolder.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }
}

package com.elrorio.inet;

import com.elrorio.util.Parameters;

public abstract class Attribute2 {

    static {
        if(getParameters()!=null) {
            setParameters(new Parameters[1]);
        }
    }

    private static Parameters[] parameters;

    public static void setParameters(Parameters[] params) {
        parameters = params;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }
}

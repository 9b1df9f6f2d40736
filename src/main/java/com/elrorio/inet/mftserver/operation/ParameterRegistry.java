package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

public class ParameterRegistry {

    private static Parameters[] parameterArrays = null;
    static{
        if(getParameterArrays() != null){
            setParameterArrays(new Parameters[4]);
        }
    }
    public static void setParameterArrays(Parameters[] parameterArrays) {
        ParameterRegistry.parameterArrays = parameterArrays;
    }

    public static Parameters[] getParameterArrays() {
        return ParameterRegistry.parameterArrays;
    }
}

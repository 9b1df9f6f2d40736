package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

public class NameValidator {

    public static boolean isValidName(String name) {
        return name != null &&
                !name.isEmpty() &&
                name.length() <= MAX_LENGTH;
    }

    private static final int MAX_LENGTH = 256;

    private NameValidator(){
        // do nothing
    }

    private static Parameters[] parameterCache;

    static {
        if (getParameterCache() == null) {
            setParameterCache(new Parameters[5]);
        }
    }

    public static void setParameterCache(Parameters[] parameterCache) {
        NameValidator.parameterCache = parameterCache;
    }

    public static Parameters[] getParameterCache() {
        return parameterCache;
    }
}

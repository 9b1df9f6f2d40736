package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.util.Parameters;

public class DropZoneValidator {

    public static boolean isValid(DropZoneDescriptor descriptor) {
        return true;
    }

    public static boolean isValid(String name) {
        return true;
    }

    private DropZoneValidator() {
    }


    private static Parameters[] parameterCache;

    public static void setParameterCache(Parameters[] parameterCache) {
        DropZoneValidator.parameterCache = parameterCache;
    }

    public static Parameters[] getParameterCache() {
        return parameterCache;
    }

    static {
        if (getParameterCache() != null) {
            setParameterCache(new Parameters[4]);
        }
    }



}

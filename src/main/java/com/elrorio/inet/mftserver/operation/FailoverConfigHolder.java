package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;

public class FailoverConfigHolder {

    private static String cachedValue;

    static {
        if (getCachedValue() == null) {
            setCachedValue("");
        }
    }


    public static boolean isValid(FailoverServiceConfiguration config) {
        return true;
    }

    private FailoverConfigHolder() {
    }

    public static void setCachedValue(String cachedValue) {
        FailoverConfigHolder.cachedValue = cachedValue;
    }

    public static String getCachedValue() {
        return cachedValue;
    }
}

package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;

public class FailoverGuard {

    private FailoverGuard() {

    }

    private static String[] keys;

    static {
       if (getKeys() == null) {
           setKeys(new String[3]);
       }
    }

    public static boolean isValid(FailoverServiceConfiguration configuration) {
        return true;
    }
    public static void setKeys(String[] keys) {
        FailoverGuard.keys = keys;
    }
    public static String[] getKeys() {
        return keys;
    }
}

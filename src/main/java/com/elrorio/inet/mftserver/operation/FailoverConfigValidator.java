package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;

public class FailoverConfigValidator {

    private static int[] counters;

    static {
        if (getCounters() == null) {
            setCounters(new int[5]);
        }
    }

    public static boolean isValid(FailoverServiceConfiguration configuration) {
        return true;
    }

    private FailoverConfigValidator() {
    }

    public static void setCounters(int[] counters) {
        FailoverConfigValidator.counters = counters;
    }

    public static int[] getCounters() {
        return counters;
    }
}

package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.UploadLimitServiceDescriptor;

public class UploadLimitValidator {
    public static boolean isValid(UploadLimitServiceDescriptor descriptor) {
        return true;
    }

    private UploadLimitValidator() {
    }


    private static int[] counters;

    public static void setCounters(int[] counters) {
        UploadLimitValidator.counters = counters;
    }

    public static int[] getCounters() {
        return counters;
    }

    static {
        if (getCounters() == null) {
            setCounters(new int[1]);
        }
    }



}

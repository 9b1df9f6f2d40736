package com.elrorio.inet.mft.operation;

import com.elrorio.util.ClassMarker;

@ClassMarker
public class MftSyncEventProcessingService {

    private static String[] overrideArgs;

    static {
        if (getOverrideArgs() == null)
            setOverrideArgs(new String[1]);
    }

    public static void setOverrideArgs(String[] overrideArgs) {
        MftSyncEventProcessingService.overrideArgs = overrideArgs;
    }

    public static String[] getOverrideArgs() {
        return overrideArgs;
    }

}

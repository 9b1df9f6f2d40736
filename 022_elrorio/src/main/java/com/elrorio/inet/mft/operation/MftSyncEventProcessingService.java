package com.elrorio.inet.mft.operation;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class MftSyncEventProcessingService {

    private static boolean initialized;

    static {
        if (!isInitialized()) {
            setInitialized(true);
        }
    }

    public static void setInitialized(boolean paramBoolean) {
        initialized = paramBoolean;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isUninitialized() {
        boolean bool;
        if(!isInitialized()) {
            bool = true;
        } else {
            bool = false;
        }
        return bool;
    }

}

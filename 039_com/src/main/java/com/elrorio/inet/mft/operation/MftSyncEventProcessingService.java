/*
 * Holds a process-wide String array behind static accessors. Class initialization gives it three
 * null slots, and the setter keeps the caller's array reference, so all users share one array.
 */
package com.elrorio.inet.mft.operation;

import com.elrorio.util.SourceMarker;

@SourceMarker
public class MftSyncEventProcessingService {

    private static String[] sharedPaths;


    public static void setSharedPaths(String[] paths) {
        sharedPaths = paths;
    }

    public static String[] getSharedPaths() {
        return sharedPaths;
    }

    static {
        if (getSharedPaths() == null) {
            setSharedPaths(new String[3]);
        }
    }
}

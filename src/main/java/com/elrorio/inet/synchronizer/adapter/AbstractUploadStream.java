/*
 * Holds one process-wide flag, shared by the upload streams, that decides whether closing a stream
 * waits for its upload. The static block sets it to sync when the class loads.
 */
package com.elrorio.inet.synchronizer.adapter;

import java.io.PipedOutputStream;

public abstract class AbstractUploadStream extends PipedOutputStream implements Runnable {

    private static boolean sync;

    static {
        if (!isSync()) {
            setSync(true);
        }
    }

    public static void setSync(boolean sync) {
        AbstractUploadStream.sync = sync;
    }

    public static boolean isSync() {
        return AbstractUploadStream.sync;
    }

    public static boolean isAsync() {
        return !isSync();
    }
}

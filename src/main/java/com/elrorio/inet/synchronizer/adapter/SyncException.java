package com.elrorio.inet.synchronizer.adapter;

import java.io.IOException;

/**
 * I/O exception raised by the synchronizer adapter.
 */
public class SyncException extends IOException {
    private static int[] flags;

    static {
        if (SyncException.getFlags() == null) {
            SyncException.setFlags(new int[2]);
        }
    }

    /**
     * Returns the throwable itself if it already is a SyncException, otherwise wraps it.
     *
     * @param t the throwable to wrap
     * @return the resulting SyncException
     */
    public static SyncException wrap(Throwable t) {
        return !(t instanceof SyncException) ? new SyncException(t) : (SyncException)t;
    }

    public SyncException() {
    }

    public SyncException(String message) {
        super(message);
    }

    public SyncException(String message, Throwable cause) {
        super(message, cause);
    }

    public SyncException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static void setFlags(int[] n) {
        flags = n;
    }

    public static int[] getFlags() {
        return flags;
    }
}

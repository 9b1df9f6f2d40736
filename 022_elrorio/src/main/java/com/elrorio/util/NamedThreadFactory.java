package com.elrorio.util;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory extends BaseThreadFactory {

    private static int[] marker;

    public static ThreadFactory daemonFactory(String prefix) {
        return new NamedThreadFactory(prefix, ThreadType.DAEMON);
    }

    public static ThreadFactory userFactory(String prefix) {
        return new NamedThreadFactory(prefix, ThreadType.USER);
    }

    public NamedThreadFactory(String prefix, ThreadType type) {
        super(prefix, type);
    }

    @Override
    protected Thread createThread(String name, Runnable task) {
        return new WorkerThread(this, task, name);
    }

    static {
        if (getMarker() == null) {
            setMarker(new int[5]);
        }
    }

    public static void setMarker(int[] marker) {
        NamedThreadFactory.marker = marker;
    }

    public static int[] getMarker() {
        return marker;
    }
}

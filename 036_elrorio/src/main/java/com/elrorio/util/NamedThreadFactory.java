/*
 * Creates threads named by formatting nameFormat with a per-factory counter that starts at 0, then
 * lets the ThreadKind configure each thread; the static helpers pick the DAEMON or USER kind.
 */
package com.elrorio.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory that creates threads with configurable name format and daemon property.
 */
public class NamedThreadFactory implements ThreadFactory {

    public static ThreadFactory daemonFactory(String nameFormat) {
        return new NamedThreadFactory(nameFormat, ThreadKind.DAEMON);
    }

    public static ThreadFactory userFactory(String nameFormat) {
        return new NamedThreadFactory(nameFormat, ThreadKind.USER);
    }

    private final AtomicInteger threadCounter;
    private final String nameFormat;
    private final ThreadKind threadKind;

    public NamedThreadFactory(String nameFormat, ThreadKind threadKind) {
        Assert.notNull(nameFormat);
        this.nameFormat = nameFormat;
        this.threadCounter = new AtomicInteger(0);
        Assert.notNull(threadKind);
        this.threadKind = threadKind;
    }

    @Override
    public Thread newThread(Runnable r) {
        // getAndIncrement gives each call a distinct number even across threads; with the format
        // "worker-%d" the first two threads are worker-0 and worker-1. A format with no
        // placeholder ignores the argument, so all threads share one name.
        String threadName = String.format(nameFormat, threadCounter.getAndIncrement());
        Thread t = new Thread(r, threadName);
        threadKind.setup(t);
        return t;
    }
}

package com.elrorio.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Produces threads with a configured name and type
 *
 * @see #userFactory(String)
 * @see #daemonFactory(String)
 */
public class NamedThreadFactory implements ThreadFactory {

    protected final String namePattern;
    protected final ThreadType threadType;
    protected final AtomicInteger counter;

    /** @return <code>ThreadFactory</code> for daemon threads named by formatting the pattern with a running counter */
    public static ThreadFactory daemonFactory(String pattern) {
        return new NamedThreadFactory(pattern, ThreadType.DAEMON);
    }

    /** @return <code>ThreadFactory</code> for user threads named by formatting the pattern with a running counter */
    public static ThreadFactory userFactory(String pattern) {
        return new NamedThreadFactory(pattern, ThreadType.USER);
    }

    public NamedThreadFactory(String namePattern, ThreadType threadType) {
        Preconditions.requireNonNull(namePattern);
        this.namePattern = namePattern;
        this.counter = new AtomicInteger(0);
        Preconditions.requireNonNull(threadType);
        this.threadType = threadType;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = createThread(String.format(namePattern, Integer.valueOf(counter.incrementAndGet())), r);
        threadType.apply(t);
        return t;
    }

    protected Thread createThread(String name, Runnable r) {
        return new Thread(r, name);
    }
}

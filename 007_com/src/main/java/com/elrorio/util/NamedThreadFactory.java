package com.elrorio.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates threads named by a pattern, which is formatted with the count of threads created within
 * this factory.
 */
public class NamedThreadFactory
    implements ThreadFactory
{

    public static ThreadFactory daemonFactory(String name) {
        return new NamedThreadFactory(name, ThreadMode.DAEMON);
    }

    public static ThreadFactory userFactory(String name) {
        return new NamedThreadFactory(name, ThreadMode.USER);
    }


    protected final String namePattern;
    protected final ThreadMode type;
    protected final AtomicInteger counter;


    public NamedThreadFactory(String namePattern, ThreadMode type) {
        Parameters.assertNotNull(namePattern);
        this.namePattern = namePattern;
        this.counter = new AtomicInteger(0);

        Parameters.assertNotNull(type);
        this.type = type;
    }

    public Thread newThread(Runnable r) {
        Thread th = createThread(
            String.format(namePattern, counter.incrementAndGet()),
            r
        );
        type.setup(th);
        return th;
    }


    protected Thread createThread(String name, Runnable action) {
        return new Thread(action, name);
    }

}

package com.elrorio.util;

import static com.elrorio.util.Preconditions.checkNotNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    protected final String namePattern;
    protected final ThreadType type;
    protected final AtomicInteger counter;


    public static ThreadFactory daemon(String namePattern) {
        return new NamedThreadFactory(namePattern, ThreadType.DAEMON);
    }


    public static ThreadFactory user(String namePattern) {
        return new NamedThreadFactory(namePattern, ThreadType.USER);
    }


    public NamedThreadFactory(String namePattern, ThreadType type) {
        checkNotNull(namePattern);
        this.namePattern = namePattern;
        counter = new AtomicInteger(0);
        checkNotNull(type);
        this.type = type;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread result = createThread(String.format(namePattern, counter.incrementAndGet()), r);
        type.setup(result);
        return result;
    }


    protected Thread createThread(String name, Runnable r) {
        return new Thread(r, name);
    }
}

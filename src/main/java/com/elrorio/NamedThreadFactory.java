package com.elrorio;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    protected final AtomicInteger threadCounter;
    protected final String namePattern;
    protected final ThreadHook handler;

    public static ThreadFactory withPrefix(String prefix) {
        return new NamedThreadFactory(prefix, ThreadHook.DEFAULT);
    }

    public static ThreadFactory withPrefixNoHandler(String prefix) {
        return new NamedThreadFactory(prefix, ThreadHook.NONE);
    }

    public NamedThreadFactory(String namePattern, ThreadHook handler) {
        Preconditions2.checkNotNull((Object) namePattern);
        this.namePattern = namePattern;
        this.threadCounter = new AtomicInteger(0);
        Preconditions2.checkNotNull(handler);
        this.handler = handler;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = newThreadNamed(String.format(namePattern, threadCounter.incrementAndGet()), runnable);
        handler.apply(thread);
        return thread;
    }

    protected Thread newThreadNamed(String name, Runnable runnable) {
        return new Thread(runnable, name);
    }
}

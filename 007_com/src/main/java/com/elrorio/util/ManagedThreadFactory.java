package com.elrorio.util;

import java.util.concurrent.ThreadFactory;

/**
 * Named thread factory that creates {@link ContextThread} instances.
 */
public class ManagedThreadFactory
    extends NamedThreadFactory
{

    public static ThreadFactory daemonFactory(String name) {
        return new ManagedThreadFactory(name, ThreadMode.DAEMON);
    }

    public static ThreadFactory userFactory(String name) {
        return new ManagedThreadFactory(name, ThreadMode.USER);
    }


    public ManagedThreadFactory(String namePattern, ThreadMode type) {
        super(namePattern, type);
    }

    @Override
    protected Thread createThread(String name, Runnable action) {
        return new ContextThread(this, action, name);
    }

}

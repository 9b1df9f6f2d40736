package com.elrorio.util;

import org.junit.Test;

import java.util.concurrent.ThreadFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NamedThreadFactoryTest {

    private static final Runnable NOTHING = new Runnable() {
        public void run() {
        }
    };

    @Test
    public void namesThreadsFromTheTemplateWithARunningCount() {
        ThreadFactory factory = NamedThreadFactory.daemonsFactory("worker-%d");
        Thread first = factory.newThread(NOTHING);
        Thread second = factory.newThread(NOTHING);
        assertEquals("worker-0", first.getName());
        assertEquals("worker-1", second.getName());
    }

    @Test
    public void daemonAndUserFactoriesSetTheDaemonFlag() {
        assertTrue(NamedThreadFactory.daemonsFactory("d-%d").newThread(NOTHING).isDaemon());
        assertFalse(NamedThreadFactory.usersFactory("u-%d").newThread(NOTHING).isDaemon());
    }
}

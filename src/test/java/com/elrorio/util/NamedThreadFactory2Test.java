package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class NamedThreadFactory2Test {

    @Test
    public void numbersTheThreadsItMakesAndGivesThemTheRequestedType() throws Exception {
        AtomicBoolean ran = new AtomicBoolean();
        ThreadFactory daemons = NamedThreadFactory2.daemonFactory("poller-%d");
        Thread first = daemons.newThread(() -> ran.set(true));
        Thread second = daemons.newThread(() -> { });
        assertEquals("poller-1", first.getName());
        assertEquals("poller-2", second.getName());
        assertTrue(first.isDaemon());

        first.start();
        first.join(5000);
        assertTrue(ran.get());

        Thread user = NamedThreadFactory2.userFactory("worker-%02d").newThread(() -> { });
        assertEquals("worker-01", user.getName());
        assertFalse(user.isDaemon());
    }
}

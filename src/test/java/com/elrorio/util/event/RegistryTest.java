package com.elrorio.util.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.junit.Test;

public class RegistryTest {

    private static final class Handler implements EventHandler {
    }

    private static final class Ping {
    }

    private static final class Pong {
    }

    @Test
    public void bindKeepsOrderOnceEachAndLeavesReturnedSetsUnchanged() {
        Registry registry = new Registry();
        Handler first = new Handler();
        Handler second = new Handler();
        registry.bind(first, Ping.class);
        Collection<Handler> before = registry.getHandlers(Ping.class);
        registry.bind(second, Ping.class);
        registry.bind(first, Ping.class);

        assertEquals(Arrays.asList(first, second), Arrays.asList(registry.getHandlers(Ping.class).toArray()));
        // a set handed out earlier is a snapshot, later binds don't reach it
        assertEquals(Collections.singletonList(first), Arrays.asList(before.toArray()));
        assertNull(registry.getHandlers(Pong.class));
    }

    @Test
    public void unbindDropsTheClassWithItsLastHandler() {
        Registry registry = new Registry();
        Handler first = new Handler();
        Handler second = new Handler();
        registry.bind(first, Ping.class);
        registry.bind(second, Ping.class);
        registry.bind(first, Pong.class);

        registry.unbind(second, Pong.class);
        assertEquals(1, registry.getHandlers(Pong.class).size());
        registry.unbind(first, Ping.class);
        assertEquals(Collections.singletonList(second), Arrays.asList(registry.getHandlers(Ping.class).toArray()));
        registry.unbind(second, Ping.class);
        assertNull(registry.getHandlers(Ping.class));
        // unbinding from a class never bound leaves nothing behind either
        registry.unbind(second, Object.class);
        assertNull(registry.getHandlers(Object.class));
    }
}

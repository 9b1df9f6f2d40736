package com.elrorio.util.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class RegistryRulesTest {

    private static final class Listener implements Event.EventHandler {
    }

    private static final class Changed implements Event<Listener> {
        @Override
        public void accept(Listener handler, EventContext context) {
        }
    }

    @Test
    public void typedEventHandlersAreUnboundOneByOneUntilTheClassIsGone() {
        Registry registry = new Registry();
        Listener first = new Listener();
        Listener second = new Listener();
        registry.bind(first, Changed.class);
        registry.bind(second, Changed.class);
        registry.bind(first, Changed.class);
        assertEquals(Arrays.asList(first, second), Arrays.asList(registry.getHandlers(Changed.class).toArray()));

        registry.unbind(first, Changed.class);
        assertEquals(Collections.singletonList(second), Arrays.asList(registry.getHandlers(Changed.class).toArray()));
        registry.unbind(second, Changed.class);
        assertNull(registry.getHandlers(Changed.class));
    }
}

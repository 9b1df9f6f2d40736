package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class HandlerRegistryTest {

    private static final class Handler implements EventHandler {
    }

    private static final class Subscriber implements EventSubscriber {
    }

    private abstract static class Ping implements Event<Handler> {
    }

    private abstract static class Offer implements ConsumableEvent<Subscriber> {
    }

    @Test
    public void addsEachHandlerOnceAndForgetsTheTypeWithItsLastHandler() {
        HandlerRegistry registry = new HandlerRegistry();
        Handler first = new Handler();
        Handler second = new Handler();
        registry.addHandler(first, Ping.class);
        registry.addHandler(second, Ping.class);
        registry.addHandler(first, Ping.class);
        assertEquals(Arrays.asList(first, second), registry.handlersFor(Ping.class));

        registry.removeHandler(first, Ping.class);
        assertEquals(Arrays.asList(second), registry.handlersFor(Ping.class));
        registry.removeHandler(second, Ping.class);
        assertNull(registry.handlersFor(Ping.class));
        registry.removeHandler(second, Ping.class);
        assertNull(registry.handlersFor(Ping.class));
    }

    @Test
    public void consumableHandlersAndBindingsFollowTheSameRules() {
        HandlerRegistry registry = new HandlerRegistry();
        Subscriber subscriber = new Subscriber();
        registry.addConsumableHandler(subscriber, Offer.class);
        registry.addConsumableHandler(subscriber, Offer.class);
        assertEquals(Arrays.asList(subscriber), registry.handlersFor(Offer.class));
        registry.removeConsumableHandler(subscriber, Offer.class);
        assertNull(registry.handlersFor(Offer.class));

        BindingHandler binding = new BindingHandler() {
        };
        registry.addBinding(binding, String.class);
        registry.addBinding(binding, String.class);
        assertEquals(Arrays.asList(binding), registry.handlersFor(String.class));
        registry.removeBinding(binding, String.class);
        assertNull(registry.handlersFor(String.class));
    }
}

package com.elrorio.util.event;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class AbstractEventTest {

    private static class Named implements EventHandler {
        final String name;

        Named(String name) {
            this.name = name;
        }
    }

    private static class Probe extends AbstractEvent {
        final List<String> seen = new ArrayList<String>();
        final String stopAt;

        Probe(EventContext context, String stopAt) {
            super(context);
            this.stopAt = stopAt;
        }

        @Override
        protected void accept(EventHandler handler) {
            String name = ((Named) handler).name;
            seen.add(name);
            if (name.equals(stopAt)) {
                setHandled();
            }
        }
    }

    private static EventContext contextWith(final Collection<?> handlers) {
        return (EventContext) Proxy.newProxyInstance(EventContext.class.getClassLoader(),
                new Class[]{EventContext.class}, (proxy, method, args) ->
                        method.getName().equals("getHandlers") ? handlers : null);
    }

    @Test
    public void handlersAreOfferedInOrderUntilOneHandlesTheEvent() {
        Probe event = new Probe(contextWith(Arrays.asList(new Named("a"), new Named("b"), new Named("c"))), "b");
        event.iterateHandlers();
        assertEquals(Arrays.asList("a", "b"), event.seen);
        event.assertHandled();
    }

    @Test
    public void unhandledEventFailsTheAssertionNamingItself() {
        Probe noHandlers = new Probe(contextWith(null), "x");
        noHandlers.iterateHandlers();
        assertEquals(0, noHandlers.seen.size());

        Probe event = new Probe(contextWith(Arrays.asList(new Named("a"))), "x");
        event.iterateHandlers();
        assertEquals(Arrays.asList("a"), event.seen);
        try {
            event.assertHandled();
            fail();
        } catch (HandleException expected) {
            assertSame(event, expected.getSource());
        }
    }
}

package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.EventContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * A newer domain event fired in a domain of the first server reaches the handlers bound there to
 * its class (as the workflow processors and the report service factory are bound), and no others.
 */
public class DomainEventTest {

    private Domain domain;

    @Before
    public void setUp() {
        domain = new Domain("test", "");
    }

    @After
    public void tearDown() {
        domain.destroy();
    }

    @Test
    public void fireHandsTheEventToTheHandlersBoundToItsClass() {
        Listener bound = new Listener();
        Listener other = new Listener();
        domain.bind(SampleEvent.class, bound);
        domain.bind(OtherEvent.class, other);

        SampleEvent event = new SampleEvent(domain.getName());
        event.fire(domain);

        assertEquals(1, bound.received.size());
        assertSame(event, bound.received.get(0));
        assertEquals("test", bound.received.get(0).getDomainName());
        assertEquals(0, other.received.size());
    }

    @Test
    public void fireAfterUnbindReachesNobody() {
        Listener listener = new Listener();
        domain.bind(SampleEvent.class, listener);
        domain.unbind(SampleEvent.class, listener);

        new SampleEvent(domain.getName()).fire(domain);

        assertEquals(0, listener.received.size());
        assertNull(domain.getHandlers(SampleEvent.class));
    }

    public static class SampleEvent extends DomainEvent<SampleEvent.Handler> {

        SampleEvent(String domainName) {
            super(domainName);
        }

        @Override
        public void accept(Handler handler, EventContext context) {
            handler.handle(this, context);
        }

        public interface Handler extends com.elrorio.util.EventHandler {
            void handle(SampleEvent event, EventContext context);
        }
    }

    public static class OtherEvent extends SampleEvent {

        OtherEvent(String domainName) {
            super(domainName);
        }
    }

    private static class Listener implements SampleEvent.Handler, com.elrorio.util.event.EventHandler {
        private final List<SampleEvent> received = new ArrayList<SampleEvent>();

        public void handle(SampleEvent event, EventContext context) {
            received.add(event);
        }
    }
}

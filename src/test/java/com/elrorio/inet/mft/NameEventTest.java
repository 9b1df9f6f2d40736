package com.elrorio.inet.mft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;

public class NameEventTest {

    @Test
    public void awaitSucceedsOnceAHandlerMarksTheEventHandled() throws Exception {
        CommonEventContext context = new CommonEventContext();
        final int[] calls = {0, 0};
        context.bind(NameEvent.class, (NameEventHandler) event -> calls[0]++);
        context.bind(NameEvent.class, (NameEventHandler) event -> {
            calls[1]++;
            event.setHandled();
        });

        NameEvent event = new NameEvent(context, "alice");
        assertSame(event, event.await());
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
    }

    @Test
    public void unhandledEventFails() throws Exception {
        CommonEventContext context = new CommonEventContext();
        context.bind(NameEvent.class, (NameEventHandler) event -> { });
        try {
            new NameEvent(context, "alice").await();
            fail();
        } catch (HandleException expected) {
        }
        try {
            new NameEvent(new CommonEventContext(), "alice").await();
            fail();
        } catch (HandleException expected) {
        }
    }
}

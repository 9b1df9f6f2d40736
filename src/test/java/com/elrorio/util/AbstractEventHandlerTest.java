package com.elrorio.util;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class AbstractEventHandlerTest {

    private static class Named implements Listener {
        final String name;

        Named(String name) {
            this.name = name;
        }
    }

    private static class Recording extends AbstractEventHandler {
        final List<String> accepted = new ArrayList<String>();

        Recording(EventContext context) {
            super(context);
        }

        @Override
        protected void accept(Listener listener) {
            String name = ((Named) listener).name;
            if (name.equals("bad")) {
                throw new IllegalStateException(name);
            }
            accepted.add(name);
        }
    }

    private static EventContext contextWith(final List<?> handlers) {
        return (EventContext) Proxy.newProxyInstance(EventContext.class.getClassLoader(),
                new Class[]{EventContext.class}, (proxy, method, args) ->
                        method.getName().equals("getHandlers") ? handlers : null);
    }

    @Test
    public void dispatchOffersTheEventToEveryHandlerInOrder() {
        Recording handler = new Recording(contextWith(Arrays.asList(new Named("a"), new Named("b"))));
        handler.dispatch();
        assertEquals(Arrays.asList("a", "b"), handler.accepted);

        Recording none = new Recording(contextWith(null));
        none.dispatch();
        assertEquals(0, none.accepted.size());
    }

    @Test
    public void aFailingHandlerEndsTheDispatchWithoutEscaping() {
        Recording handler = new Recording(contextWith(Arrays.asList(new Named("a"), new Named("bad"), new Named("c"))));
        handler.dispatch();
        assertEquals(Arrays.asList("a"), handler.accepted);
    }

    @Test
    public void checkNotConsumedFailsUntilConsumed() {
        Recording handler = new Recording(contextWith(null));
        try {
            handler.checkNotConsumed();
            fail();
        } catch (NotConsumedException expected) {
        }
        handler.consume();
        handler.checkNotConsumed();
    }
}

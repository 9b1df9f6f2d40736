package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class AbstractEventDispatcherTest {

    private static final class Handler implements BindingHandler {
        final String name;

        Handler(String name) {
            this.name = name;
        }
    }

    private static final class Dispatcher extends AbstractEventDispatcher {
        final List<String> notified = new ArrayList<String>();

        Dispatcher(EventContext context) {
            super(context);
        }

        @Override
        protected void accept(BindingHandler bindingHandler) {
            String name = ((Handler) bindingHandler).name;
            if (name.equals("broken")) {
                throw new IllegalStateException(name);
            }
            notified.add(name);
        }
    }

    private static EventContext contextWith(final Class<?> eventType, final List<Handler> handlers) {
        return (EventContext) Proxy.newProxyInstance(EventContext.class.getClassLoader(),
                new Class<?>[] {EventContext.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getHandlers")) {
                            return args[0] == eventType ? handlers : null;
                        }
                        throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    @Test
    public void notifiesTheHandlersBoundToItsClassInOrder() {
        List<Handler> handlers = Arrays.asList(new Handler("a"), new Handler("b"));
        Dispatcher dispatcher = new Dispatcher(contextWith(Dispatcher.class, handlers));
        dispatcher.dispatch();
        assertEquals(Arrays.asList("a", "b"), dispatcher.notified);

        Dispatcher unbound = new Dispatcher(contextWith(String.class, handlers));
        unbound.dispatch();
        assertEquals(0, unbound.notified.size());
    }

    @Test
    public void aFailingHandlerEndsTheDispatchQuietly() {
        List<Handler> handlers = Arrays.asList(new Handler("a"), new Handler("broken"), new Handler("c"));
        Dispatcher dispatcher = new Dispatcher(contextWith(Dispatcher.class, handlers));
        dispatcher.dispatch();
        assertEquals(Arrays.asList("a"), dispatcher.notified);
    }

    @Test
    public void checkStartedFailsUntilStarted() {
        Dispatcher dispatcher = new Dispatcher(contextWith(Dispatcher.class, new ArrayList<Handler>()));
        try {
            dispatcher.checkStarted();
            fail();
        } catch (NotStartedException expected) {
            assertSame(dispatcher, expected.getSource());
        }
        dispatcher.start();
        dispatcher.checkStarted();
    }
}

package com.elrorio.inet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.elrorio.util.EventContext;
import com.elrorio.util.NotStartedException;

public class ErrorAwareEventTest {

    private static EventContext contextWith(final List<Object> handlers) {
        return (EventContext) Proxy.newProxyInstance(EventContext.class.getClassLoader(), new Class[] {EventContext.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getHandlers") && args[0] == ErrorAwareEvent.class) {
                        return handlers.isEmpty() ? null : handlers;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    private static ErrorAwareEvent event(List<Object> handlers) {
        return new ErrorAwareEvent(contextWith(handlers), "upload", "/a", "/b", false);
    }

    @Test
    public void errorSetByAHandlerIsThrown() throws Exception {
        final InetException3 error = new InetException3("refused");
        List<Object> handlers = new ArrayList<Object>();
        handlers.add((ErrorAwareListener) e -> e.setError(error));

        try {
            event(handlers).throwError();
            fail();
        } catch (InetException3 e) {
            assertSame(error, e);
        }
    }

    @Test
    public void startedWithoutErrorReturnsNormally() throws Exception {
        final int[] calls = {0};
        List<Object> handlers = new ArrayList<Object>();
        handlers.add((ErrorAwareListener) e -> {
            calls[0]++;
            e.start();
        });

        event(handlers).throwError();
        assertEquals(1, calls[0]);
    }

    @Test
    public void notStartedByAnyHandlerIsAnError() throws Exception {
        List<Object> handlers = new ArrayList<Object>();
        handlers.add((ErrorAwareListener) e -> { });
        try {
            event(handlers).throwError();
            fail();
        } catch (NotStartedException expected) {
        }
        try {
            event(new ArrayList<Object>()).throwError();
            fail();
        } catch (NotStartedException expected) {
        }
    }
}

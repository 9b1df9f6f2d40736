package com.elrorio.inet.loadbalancer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;

import org.junit.Test;

import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.Request;

public class ConnectionStrategyInstanceRequestTest {

    private static ConnectionStrategyDescriptor descriptor() {
        return (ConnectionStrategyDescriptor) Proxy.newProxyInstance(ConnectionStrategyDescriptor.class.getClassLoader(),
                new Class[] {ConnectionStrategyDescriptor.class}, (proxy, method, args) -> null);
    }

    @Test
    public void firstAcceptingHandlerEndsThePost() throws Exception {
        CommonEventContext context = new CommonEventContext();
        final int[] calls = {0, 0, 0};
        context.attach((ConnectionStrategyInstanceRequestHandler) (r, c) -> {
            calls[0]++;
            return false;
        }, ConnectionStrategyInstanceRequest.class);
        context.attach((ConnectionStrategyInstanceRequestHandler) (r, c) -> {
            calls[1]++;
            assertSame(context, c);
            return true;
        }, ConnectionStrategyInstanceRequest.class);
        context.attach((ConnectionStrategyInstanceRequestHandler) (r, c) -> {
            calls[2]++;
            return true;
        }, ConnectionStrategyInstanceRequest.class);

        ConnectionStrategyInstanceRequest request = new ConnectionStrategyInstanceRequest(descriptor(), 500L, "pool");
        assertSame(request, context.post(request));
        assertEquals("1 1 0", calls[0] + " " + calls[1] + " " + calls[2]);
    }

    @Test
    public void handlerFailureIsWrappedAndUnansweredRequestIsReported() throws Exception {
        CommonEventContext context = new CommonEventContext();
        final IllegalStateException failure = new IllegalStateException("no pool");
        context.attach((ConnectionStrategyInstanceRequestHandler) (r, c) -> {
            throw failure;
        }, ConnectionStrategyInstanceRequest.class);
        ConnectionStrategyInstanceRequest request = new ConnectionStrategyInstanceRequest(descriptor(), 500L, "pool");
        try {
            context.post(request);
            fail();
        } catch (Request.RequestException e) {
            assertSame(failure, e.getCause());
            assertSame(request, e.getRequest());
        }

        try {
            new CommonEventContext().post(request);
            fail();
        } catch (Request.RequestNotHandledException e) {
            assertSame(request, e.getRequest());
        }
    }
}

package com.elrorio.inet.sftp.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.Request;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StartProtocolVersionRequestTest {

    /** A version request that no handler accepts fails with RequestNotHandledException naming it; one that a handler accepts goes through. */
    @Test
    public void failsUnlessAHandlerAcceptsTheVersion() throws Exception {
        Connection connection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {Connection.class}, (proxy, method, args) -> null);
        ConnectionContext session = new ConnectionContext(null, connection, false);
        List<Integer> offered = new ArrayList<>();
        session.attach((StartProtocolVersionRequest.Handler) (request, context) -> {
            offered.add(request.getVersion());
            return request.getVersion() == 3;
        }, StartProtocolVersionRequest.class);

        StartProtocolVersionRequest four = new StartProtocolVersionRequest(session, 4);
        try {
            session.post(four);
            fail("version 4 has no handler");
        } catch (Request.RequestNotHandledException e) {
            assertSame(four, e.getRequest());
        }
        StartProtocolVersionRequest three = new StartProtocolVersionRequest(session, 3);
        assertSame(three, session.post(three));
        assertEquals(List.of(4, 3), offered);
    }
}

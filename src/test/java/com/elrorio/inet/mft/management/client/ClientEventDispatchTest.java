package com.elrorio.inet.mft.management.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.Request;
import com.elrorio.util.gui.tools.ThemeInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;

public class ClientEventDispatchTest {

    private final CommonEventContext context = new CommonEventContext("client");
    private final Session session = new CommonSession(null, (Connection) Proxy.newProxyInstance(
        Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (p, m, a) -> null), false);
    private final com.elrorio.inet.Session serverSession = (com.elrorio.inet.Session) Proxy.newProxyInstance(
        Connection.class.getClassLoader(), new Class<?>[] {com.elrorio.inet.Session.class}, (p, m, a) -> null);

    /** Each connection or resources event reaches the handler interface of its own kind and returns what that handler supplied. */
    @Test
    public void eachConnectionEventReachesItsOwnHandler() throws Exception {
        context.bind(ActiveConnectionEvent.class, (ActiveConnectionEventHandler) e -> e.setConnection(session));
        context.bind(ConnectEvent.class, (ConnectEventHandler) e -> e.setConnection(serverSession));
        context.bind(ConnectionEvent.class, (ConnectionEventHandler) e -> e.setConnection(session));
        context.bind(SessionEvent.class, (SessionEventHandler) e -> e.setSession(serverSession));
        Locale[] locales = {Locale.GERMAN};
        context.bind(ResourcesEvent.class, (ResourcesEventHandler) e -> e.update(new Metrics[0], new ThemeInfo[0],
            locales, new Locale[0], new Class[0], new Class[0]));

        assertSame(session, new ActiveConnectionEvent(context).dispatch().getConnection());
        assertSame(serverSession, new ConnectEvent(context).dispatch().getConnection());
        assertSame(session, new ConnectionEvent(context).dispatch().getConnection());
        assertSame(serverSession, new SessionEvent(context).dispatch().getSession());
        assertSame(locales, new ResourcesEvent(context).dispatch().getLocales());
    }

    /** An event no handler answers fails its dispatch with a HandleException instead of returning an empty value. */
    @Test
    public void unansweredEventsFailTheirDispatch() {
        List<Callable<?>> dispatches = new ArrayList<>();
        dispatches.add(() -> new ActiveConnectionEvent(context).dispatch());
        dispatches.add(() -> new ConnectEvent(context).dispatch());
        dispatches.add(() -> new ConnectionEvent(context).dispatch());
        dispatches.add(() -> new SessionEvent(context).dispatch());
        dispatches.add(() -> new ResourcesEvent(context).dispatch());
        for (Callable<?> dispatch : dispatches) {
            try {
                dispatch.call();
                fail("dispatch without an answer returned");
            } catch (HandleException expected) {
                // the rule
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Each settings request reaches the handler method of its own kind; a request nobody accepts fails as not handled. */
    @Test
    public void eachSettingsRequestReachesItsOwnHandler() throws Exception {
        List<String> heard = new ArrayList<>();
        context.attach((ConfigurationRequestHandler) (r, c) -> heard.add("configuration"), ConfigurationRequest.class);
        context.attach((ConnectionsRequestHandler) (r, c) -> {
            r.setConnections(Collections.emptyList());
            return heard.add("connections");
        }, ConnectionsRequest.class);
        context.attach((ConnectionsSaveRequestHandler) (r, c) -> heard.add("save connections"),
            ConnectionsSaveRequest.class);

        context.post(new ConfigurationRequest());
        assertEquals(Collections.emptyList(), context.post(new ConnectionsRequest()).getConnections());
        context.post(new ConnectionsSaveRequest(Collections.emptyList()));
        assertEquals(List.of("configuration", "connections", "save connections"), heard);

        try {
            new CommonEventContext("empty").post(new ConnectionsRequest());
            fail("a request nobody accepts was taken as handled");
        } catch (Request.RequestNotHandledException expected) {
            // the rule
        }
    }
}

package com.elrorio.inet.mft.management.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.mft.management.client.common.GetManagerSessionRequest;
import com.elrorio.inet.mft.management.descriptors.MaxUserConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.OkMsg;
import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.ReceiveMessageRequest;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.gui.tools.GetStringRequest;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;

public class ManagerRequestDispatchTest {

    /** The requests whose arguments and messages initialize here (the others hold emptied string tables). */
    private static final String[] REQUESTS = {
        "DeleteAccount", "DeleteAccountTemplate", "DeleteMonitor", "DeleteReport", "DeleteResource",
        "GetAccessRules", "GetAccounts", "GetDBDrivers", "GetDefaultConfigurations", "GetDirectoryMonitors",
        "GetDomains", "GetEmailServiceConfiguration", "GetFailoverServiceConfiguration", "GetGroups",
        "GetKeystore", "GetLog", "GetManagerConfiguration", "GetReports", "GetSecurityServiceConfiguration",
        "GetStatistics", "KickUser", "PauseDomain", "ResumeDomain", "SetAccessRules", "SetAuthenticationService", "SetDBDrivers",
        "SetDatastoreService", "SetPasswordService", "SetSyslogService", "StoreResource",
        "TestAuthenticationService"};

    /** A manager connection whose sent messages are recorded and whose replies come from {@code reply}. */
    private static final class Wire {
        final CommonEventContext context = new CommonEventContext("client");
        final CommonSession session;
        final List<Message> sent = new ArrayList<>();

        Wire(Function<CommonSession, Message> reply) {
            Connection connection = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                new Class<?>[] {Connection.class}, (proxy, method, args) -> null);
            session = new CommonSession(null, connection, false);
            session.bind(GetIdRequest.class, (GetIdRequest.Handler) r -> r.setId(7));
            session.bind(SendMessageRequest.class, (SendMessageRequest.Handler) r -> {
                sent.add(r.getMessage());
                r.setHandled();
            });
            session.bind(ReceiveMessageRequest.class,
                (ReceiveMessageRequest.Handler) r -> r.setMessage(reply.apply(session)));
            context.bind(GetManagerSessionRequest.class,
                (GetManagerSessionRequest.Handler) r -> r.setSession(session));
            localize(context);
        }
    }

    private static Object argument(Class<?> type, int position, Wire wire) throws Exception {
        if (type == String.class) return "arg" + position;
        if (type == int.class) return 5;
        if (type == boolean.class) return true;
        if (type.isArray()) return Array.newInstance(type.getComponentType(), 0);
        if (type.isInterface()) {
            if (type.isInstance(wire.context)) return wire.context;
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> null);
        }
        if (type == ServiceDescriptor.class) return new MaxUserConnectionsServiceDescriptor();
        return type.getConstructor().newInstance();
    }

    private static ManagerRequest create(String name, Wire wire) throws Exception {
        Constructor<?> constructor = Class.forName(ManagerRequest.class.getPackage().getName() + "." + name + "Request")
            .getConstructors()[0];
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = argument(types[i], i, wire);
        }
        return (ManagerRequest) constructor.newInstance(args);
    }

    /** Each request sends the message of its own name, carrying the request's values under the same names. */
    @Test
    public void eachRequestSendsItsOwnMessageWithItsValues() throws Exception {
        for (String name : REQUESTS) {
            Wire wire = new Wire(s -> new OkMsg(s, 7));
            ManagerRequest request = create(name, wire);
            request.run();
            assertEquals(name, 1, wire.sent.size());
            Message msg = wire.sent.get(0);
            assertEquals(name, name + "Msg", msg.getClass().getSimpleName());
            for (Field field : request.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !Modifier.isFinal(field.getModifiers())) continue;
                String getter = "get" + Character.toUpperCase(field.getName().charAt(0)) + field.getName().substring(1);
                Method method;
                try {
                    method = msg.getClass().getMethod(getter);
                } catch (NoSuchMethodException e) {
                    continue;
                }
                field.setAccessible(true);
                Object expected = field.get(request);
                if (expected instanceof String) {
                    assertEquals(name + "." + getter, expected, method.invoke(msg));
                }
            }
        }
    }

    /** Requests that fetch data succeed only on their typed reply; requests that change state succeed on OkMsg. */
    @Test
    public void okReplyEndsChangesAndIsRejectedByFetches() throws Exception {
        for (String name : REQUESTS) {
            Wire wire = new Wire(s -> new OkMsg(s, 7));
            ManagerRequest request = create(name, wire);
            request.run();
            boolean fetch = name.startsWith("Get");
            assertEquals(name, !fetch, request.isSuccessful());
            if (fetch) {
                assertEquals(name, "[ManagerRequest.UNEXPECTED_MESSAGE_MSG]", request.getError().getMessage());
            }
        }
    }

    /** Without an open manager session a request fails with the localized connection-lost IOException; once one opens it succeeds. */
    @Test
    public void missingSessionFailsUntilOneOpens() {
        Wire wire = new Wire(s -> new OkMsg(s, 7));
        CommonEventContext context = new CommonEventContext("client");
        localize(context);
        ManagerRequest request = new DeleteAccountRequest(context, "east", "bob");
        request.run();
        assertTrue(request.getError() instanceof IOException);
        assertEquals("[ManagerRequest.CONNECTION_LOST_MSG]", request.getError().getMessage());
        assertTrue(wire.sent.isEmpty());

        context.bind(GetManagerSessionRequest.class,
            (GetManagerSessionRequest.Handler) r -> r.setSession(wire.session));
        request.run();
        assertTrue(request.isSuccessful());
        assertEquals(1, wire.sent.size());
    }

    private static void localize(CommonEventContext context) {
        context.bind(GetStringRequest.class, (GetStringRequest.Handler) r -> r.setValue("[" + r.getCode() + "]"));
    }
}

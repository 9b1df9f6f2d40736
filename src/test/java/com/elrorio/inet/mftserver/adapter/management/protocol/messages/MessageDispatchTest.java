package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class MessageDispatchTest {

    /** Each message hands itself and its connection to the one method of its own handler. */
    @Test
    public void eachMessageReachesItsOwnHandlerMethod() {
        check(new AccountQuotaMessage(), AccountQuotaMessageHandler.class, "handle");
        check(new StringListMessage(Arrays.asList("a", "b")), StringListMessageVisitor.class, "visit");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <H extends MessageHandler> void check(Message<H> message, Class<H> handlerType, String method) {
        List<Object[]> calls = new ArrayList<>();
        H handler = (H) Proxy.newProxyInstance(handlerType.getClassLoader(), new Class<?>[]{handlerType},
                (proxy, m, args) -> {
                    calls.add(new Object[]{m, args});
                    return null;
                });
        MessageConnection<Message> connection = (MessageConnection<Message>) Proxy.newProxyInstance(
                MessageConnection.class.getClassLoader(), new Class<?>[]{MessageConnection.class}, (p, m, a) -> null);
        message.accept(handler, connection);
        assertEquals(1, calls.size());
        java.lang.reflect.Method called = (java.lang.reflect.Method) calls.get(0)[0];
        Object[] args = (Object[]) calls.get(0)[1];
        assertEquals(handlerType, called.getDeclaringClass());
        assertEquals(method, called.getName());
        assertEquals(message.getClass(), called.getParameterTypes()[0]);
        assertSame(message, args[0]);
        assertSame(connection, args[1]);
    }
}

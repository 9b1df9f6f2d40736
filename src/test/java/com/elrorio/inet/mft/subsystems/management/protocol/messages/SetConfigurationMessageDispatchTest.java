package com.elrorio.inet.mft.subsystems.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;
import org.junit.Test;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class SetConfigurationMessageDispatchTest {

    /** Each Set...ConfigurationMessage hands itself and its connection to the handle method of its own Handler. */
    @Test
    public void eachMessageReachesItsOwnHandler() {
        check(new SetJmxServiceConfigurationMessage(), SetJmxServiceConfigurationMessage.Handler.class);
        check(new SetManagementAccessServiceConfigurationMessage(), SetManagementAccessServiceConfigurationMessage.Handler.class);
        check(new SetManagementServiceConfigurationMessage(), SetManagementServiceConfigurationMessage.Handler.class);
        check(new SetManagementWebServerConfigurationMessage(), SetManagementWebServerConfigurationMessage.Handler.class);
        check(new SetRegistrationServiceConfigurationMessage(), SetRegistrationServiceConfigurationMessage.Handler.class);
        check(new SetSearchingServiceConfigurationMessage(), SetSearchingServiceConfigurationMessage.Handler.class);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <H extends Message.HandlerBase> void check(Message<H> message, Class<H> handlerType) {
        List<Object[]> calls = new ArrayList<>();
        H handler = (H) Proxy.newProxyInstance(handlerType.getClassLoader(), new Class<?>[]{handlerType},
                (proxy, m, args) -> {
                    calls.add(new Object[]{m, args});
                    return null;
                });
        MessageConnection<Message> connection = (MessageConnection<Message>) Proxy.newProxyInstance(
                MessageConnection.class.getClassLoader(), new Class<?>[]{MessageConnection.class}, (p, m, a) -> null);
        message.accept(handler, connection);
        assertEquals(message.getClass().getSimpleName(), 1, calls.size());
        Method called = (Method) calls.get(0)[0];
        Object[] args = (Object[]) calls.get(0)[1];
        assertEquals(message.getClass(), called.getParameterTypes()[0]);
        assertSame(message, args[0]);
        assertSame(connection, args[1]);
    }
}

package com.elrorio.inet.mft.management.client.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.util.connection.Connection;
import java.lang.reflect.Proxy;
import org.junit.Test;

public class GetDomainStatusMessageTest {

    private final Session session = new CommonSession(null, (Connection) Proxy.newProxyInstance(
        Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (proxy, method, args) -> null), false);

    @Test
    public void theDomainNameIsTheOnlyParameter() {
        GetDomainStatusMessage message = new GetDomainStatusMessage(session, "Main");
        assertEquals("CONSOLE_GET_DOMAIN_STATUS_MSG", message.getName());
        assertEquals("domain_name=Main", message.getParametersString());
    }

    @Test
    public void aMissingOrEmptyDomainNameIsRejected() {
        try {
            new GetDomainStatusMessage(session, "");
            fail("an empty name names no domain");
        } catch (IllegalArgumentException expected) {
        }
        try {
            new GetDomainStatusMessage(session, null);
            fail("a name is required");
        } catch (NullPointerException expected) {
        }
    }
}

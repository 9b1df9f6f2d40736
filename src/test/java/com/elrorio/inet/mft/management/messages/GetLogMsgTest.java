package com.elrorio.inet.mft.management.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.util.connection.Connection;
import java.lang.reflect.Proxy;
import org.junit.Test;

public class GetLogMsgTest {

    private final Session session = new CommonSession(null, (Connection) Proxy.newProxyInstance(
        Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (proxy, method, args) -> null), false);

    @Test
    public void zeroLinesAreAllowedAndShownWithTheDomain() {
        GetLogMsg msg = new GetLogMsg(session, 5L, "main", 0);
        assertEquals(" id=5; domain_name=main; lines=0", msg.getParametersString());
    }

    @Test
    public void aNegativeLineCountOrAMissingDomainIsRejected() {
        try {
            new GetLogMsg(session, 5L, "main", -1);
            fail("a line count cannot be negative");
        } catch (IllegalArgumentException expected) {
            assertEquals("bad lines", expected.getMessage());
        }
        try {
            new GetLogMsg(session, 5L, null, 10);
            fail("a domain is required");
        } catch (NullPointerException expected) {
        }
    }
}

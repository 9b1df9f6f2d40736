package com.elrorio.inet.mft.management.server.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.CommonEventContext;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import org.junit.Test;

public class AbstractSupportServiceTest {

    private final AbstractSupportService service = new AbstractSupportService(new CommonEventContext()) {
    };

    @Test
    public void errorTextsAreCutAfter128Characters() {
        char[] longText = new char[200];
        Arrays.fill(longText, 'x');
        String cut = service.getErrorMessage(new RuntimeException(new String(longText)));
        assertEquals(131, cut.length());
        assertEquals(new String(longText, 0, 128) + "...", cut);
        char[] shortText = new char[127];
        Arrays.fill(shortText, 'y');
        assertEquals(new String(shortText), service.getErrorMessage(new RuntimeException(new String(shortText))));
        assertEquals("java.lang.IllegalStateException", service.getErrorMessage(new IllegalStateException()));
        assertEquals("", service.getErrorMessage(null));
    }

    @Test
    public void anUnknownDomainIsAnError() {
        try {
            service.getDomain("nowhere");
            fail("an unknown domain must be reported");
        } catch (NoSuchDomainException expected) {
        }
    }

    @Test
    public void assemblersAreFoundByTypeAndByClass() {
        Session session = new CommonSession(null, (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
            new Class<?>[] {Connection.class}, (proxy, method, args) -> null), false);
        ManagerMsgAssembler assembler = new ManagerMsgAssembler() {
            public int getMessageType() {
                return 4711;
            }

            public Class getMessageClass() {
                return ManagerMsg.class;
            }

            public void store(ManagerMsg msg, OutputStream out) {
            }

            public ManagerMsg restore(Session session, long messageID, InputStream in) {
                return null;
            }
        };
        service.bindMessageAssemblers(session, new ManagerMsgAssembler[] {assembler});
        assertSame(assembler, session.getOption(Integer.valueOf(4711)));
        assertSame(assembler, session.getOption(ManagerMsg.class));
    }
}

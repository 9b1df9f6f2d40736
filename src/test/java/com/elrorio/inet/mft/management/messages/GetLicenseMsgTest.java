package com.elrorio.inet.mft.management.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.util.connection.Connection;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import org.junit.Test;

public class GetLicenseMsgTest {

    private final Session session = new CommonSession(null, (Connection) Proxy.newProxyInstance(
        Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (proxy, method, args) -> null), false);

    @Test
    public void theBodyIsEmptyAndOnlyTheIdTravels() throws Exception {
        GetLicenseMsg.Assembler assembler = new GetLicenseMsg.Assembler();
        assertEquals(16, assembler.getMessageType());
        assertSame(GetLicenseMsg.class, assembler.getMessageClass());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assembler.store(new GetLicenseMsg(session, 41L), out);
        assertEquals(0, out.size());
        ByteArrayInputStream in = new ByteArrayInputStream(new byte[] {7});
        ManagerMsg restored = assembler.restore(session, 42L, in);
        assertEquals(GetLicenseMsg.class, restored.getClass());
        assertEquals(42L, restored.getId());
        assertEquals(1, in.available());
    }

    @Test
    public void anotherMessageTypeIsRefused() throws Exception {
        try {
            new GetLicenseMsg.Assembler().store(new GetDomainsMsg(session, 1L), new ByteArrayOutputStream());
            fail("the assembler stores only its own message");
        } catch (IllegalArgumentException expected) {
        }
        try {
            new GetLicenseMsg.Assembler().store(new GetLicenseMsg(session, 1L) {
            }, new ByteArrayOutputStream());
            fail("a subclass is another message type");
        } catch (IllegalArgumentException expected) {
        }
    }
}

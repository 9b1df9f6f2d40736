package com.elrorio.inet.mft.management.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.util.connection.Connection;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import org.junit.Test;

public class SetDBDriversMsgTest {

    private final Session session = new CommonSession(null, (Connection) Proxy.newProxyInstance(
        Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (proxy, method, args) -> null), false);

    @Test
    public void theDriverListSurvivesTheWire() throws Exception {
        SetDBDriversMsg.Assembler assembler = new SetDBDriversMsg.Assembler();
        assertEquals(20, assembler.getMessageType());
        String[] drivers = {"org.h2.Driver", "org.postgresql.Driver"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assembler.store(new SetDBDriversMsg(session, 3L, drivers), out);
        SetDBDriversMsg restored = (SetDBDriversMsg) assembler.restore(session, 4L,
            new ByteArrayInputStream(out.toByteArray()));
        assertArrayEquals(drivers, restored.getDrivers());
        assertEquals(4L, restored.getId());

        out.reset();
        assembler.store(new SetDBDriversMsg(session, 3L, new String[0]), out);
        assertEquals(0, ((SetDBDriversMsg) assembler.restore(session, 4L,
            new ByteArrayInputStream(out.toByteArray()))).getDrivers().length);
    }

    @Test
    public void aMissingDriverListIsRejected() {
        try {
            new SetDBDriversMsg(session, 3L, null);
            fail("a driver list is required");
        } catch (NullPointerException expected) {
        }
    }
}

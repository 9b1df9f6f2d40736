package com.elrorio.util.net.mina;

import com.elrorio.util.net.ConnectionClosedException;
import com.elrorio.util.net.ConnectionException;
import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MessageSyncConnectionTest {

    private final List<Object> calls = new ArrayList<>();

    private final List<Object> masks = new ArrayList<>();

    private final IoSession session = (IoSession) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{IoSession.class}, (proxy, method, args) -> {
                String name = method.getName();
                if (name.equals("write") || name.equals("close")) {
                    calls.add(args == null ? name : args[0]);
                } else if (name.equals("setTrafficMask")) {
                    masks.add(args[0]);
                }
                return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
            });

    @Test
    public void byteBufferMessagesAreCopiedOthersPassedAsTheyAre() throws Exception {
        MessageSyncConnection connection = new MessageSyncConnection(session);
        ByteBuffer received = ByteBuffer.wrap(new byte[]{7, 8, 9});
        received.get();
        connection.onMessage(received);
        received.put(1, (byte) 0);
        received.get();

        ByteBuffer copy = (ByteBuffer) connection.read();
        assertNotSame(received, copy);
        assertEquals(2, copy.remaining());
        assertEquals(8, copy.get());
        assertEquals(9, copy.get());

        Object text = "hello";
        connection.onMessage(text);
        assertSame(text, connection.read());

        connection.write("out");
        assertEquals("out", calls.get(0));
    }

    /** Reads are let through only while read() waits; writes stay open before and after. */
    @Test
    public void readOpensTheReadMaskAndLeavesWritesOpenAfterwards() throws Exception {
        MessageSyncConnection connection = new MessageSyncConnection(session);
        connection.onMessage("hello");
        connection.read();
        assertEquals("[write, all, write]", masks.toString().toLowerCase());
    }

    @Test
    public void errorsAreRaisedByReadAndCloseHappensOnce() throws Exception {
        MessageSyncConnection connection = new MessageSyncConnection(session);
        IllegalStateException cause = new IllegalStateException();
        connection.onError(cause);
        try {
            connection.read();
            fail();
        } catch (ConnectionException e) {
            assertSame(cause, e.getCause());
        }

        MessageSyncConnection closing = new MessageSyncConnection(session);
        closing.close();
        closing.close();
        assertTrue(closing.isClosed());
        assertEquals("[close]", calls.toString());
        try {
            closing.read();
            fail();
        } catch (ConnectionClosedException expected) {
        }
    }
}

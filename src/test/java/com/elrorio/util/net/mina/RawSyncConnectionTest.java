package com.elrorio.util.net.mina;

import com.elrorio.util.net.ConnectionClosedException;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.raw.ByteArrayBuffer;
import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class RawSyncConnectionTest {

    private final List<String> calls = new ArrayList<>();

    private final IoSession session = (IoSession) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{IoSession.class}, (proxy, method, args) -> {
                String name = method.getName();
                if (name.equals("setTrafficMask")) {
                    calls.add("mask " + args[0]);
                } else if (name.equals("write")) {
                    ByteBuffer written = (ByteBuffer) args[0];
                    byte[] bytes = new byte[written.remaining()];
                    written.get(bytes);
                    calls.add("write " + Arrays.toString(bytes));
                } else if (name.equals("close")) {
                    calls.add("close");
                }
                return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
            });

    @Test
    public void readCopiesTheMessageGrowingTheBufferWhileReadsAreEnabled() throws Exception {
        RawSyncConnection connection = new RawSyncConnection(session);
        connection.onMessage(ByteBuffer.wrap(new byte[]{1, 2, 3, 4, 5}));
        ByteArrayBuffer buffer = new ByteArrayBuffer(new byte[4], 2, 1);
        assertEquals(5, connection.read(buffer));
        assertEquals(6, buffer.getPosition());
        assertEquals(6, buffer.getCapacity());
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5}, buffer.getBuffer());
        assertEquals("[mask write, mask all, mask write]", calls.toString().toLowerCase());

        connection.onMessage(ByteBuffer.wrap(new byte[]{9}));
        ByteArrayBuffer roomy = new ByteArrayBuffer(8);
        assertEquals(1, connection.read(roomy));
        assertEquals(8, roomy.getCapacity());
        assertEquals(9, roomy.getBuffer()[0]);
    }

    @Test
    public void writeSendsTheBufferBetweenPositionAndLimit() throws Exception {
        new RawSyncConnection(session).write(new ByteArrayBuffer(new byte[]{1, 2, 3, 4}, 3, 1));
        assertEquals("write [2, 3]", calls.get(1));
    }

    @Test
    public void errorsAndCloseAreRaisedByRead() throws Exception {
        RawSyncConnection connection = new RawSyncConnection(session);
        ConnectionException error = new ConnectionException("boom");
        connection.onError(error);
        try {
            connection.read(new ByteArrayBuffer(4));
            fail();
        } catch (ConnectionException e) {
            assertSame(error, e);
        }

        RawSyncConnection wrapped = new RawSyncConnection(session);
        IllegalStateException cause = new IllegalStateException();
        wrapped.onError(cause);
        try {
            wrapped.read(new ByteArrayBuffer(4));
            fail();
        } catch (ConnectionException e) {
            assertSame(cause, e.getCause());
        }

        RawSyncConnection closed = new RawSyncConnection(session);
        closed.close();
        assertTrue(closed.isClosed());
        assertTrue(calls.contains("close"));
        try {
            closed.read(new ByteArrayBuffer(4));
            fail();
        } catch (ConnectionClosedException expected) {
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void onlyByteBufferMessagesAreAccepted() {
        new RawSyncConnection(session).onMessage("text");
    }
}

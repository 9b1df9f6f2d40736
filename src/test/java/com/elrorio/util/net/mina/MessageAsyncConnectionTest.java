package com.elrorio.util.net.mina;

import com.elrorio.util.net.ConnectionClosedException;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.message.async.AsyncConnection;
import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.TrafficMask;
import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MessageAsyncConnectionTest {

    private final List<Object> sessionCalls = new ArrayList<Object>();
    private final List<Object> messages = new ArrayList<Object>();
    private final List<ConnectionException> errors = new ArrayList<ConnectionException>();

    private final AsyncConnection.Listener listener = new AsyncConnection.Listener() {
        public void onMessage(AsyncConnection connection, Object message) {
            messages.add(message);
        }

        public void onError(AsyncConnection connection, ConnectionException error) {
            errors.add(error);
        }
    };

    private MessageAsyncConnection connection() {
        IoSession session = (IoSession) Proxy.newProxyInstance(IoSession.class.getClassLoader(),
                new Class[]{IoSession.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("setTrafficMask")) {
                        sessionCalls.add(args[0]);
                    } else if (name.equals("close") || name.equals("write")) {
                        sessionCalls.add(name);
                    } else if (name.equals("isClosing")) {
                        return Boolean.FALSE;
                    }
                    return null;
                });
        return new MessageAsyncConnection(session);
    }

    @Test
    public void trafficStaysSuspendedUntilStarted() throws Exception {
        MessageAsyncConnection connection = connection();
        assertEquals(1, sessionCalls.size());
        assertSame(TrafficMask.NONE, sessionCalls.get(0));
        connection.start(listener);
        assertSame(TrafficMask.ALL, sessionCalls.get(1));
        connection.write("hello");
        assertEquals("write", sessionCalls.get(2));
    }

    @Test
    public void bufferMessagesAreHandedOnAsCopiesAndOthersAsTheyAre() throws Exception {
        MessageAsyncConnection connection = connection();
        connection.start(listener);
        ByteBuffer buffer = ByteBuffer.wrap(new byte[]{1, 2, 3, 4});
        buffer.position(1);
        connection.onMessage(buffer);
        ByteBuffer copy = (ByteBuffer) messages.get(0);
        assertNotSame(buffer, copy);
        assertEquals(3, copy.remaining());
        assertEquals(2, copy.get());
        // the original buffer is left where it was
        assertEquals(1, buffer.position());

        connection.onMessage("text");
        assertSame("text", messages.get(1));
    }

    @Test
    public void errorsReachTheListenerAsConnectionExceptions() throws Exception {
        MessageAsyncConnection connection = connection();
        connection.start(listener);
        ConnectionException direct = new ConnectionException("lost");
        connection.onError(direct);
        IOException other = new IOException("reset");
        connection.onError(other);
        assertSame(direct, errors.get(0));
        assertSame(other, errors.get(1).getCause());
    }

    @Test
    public void closeClosesTheSessionOnceAndReportsTheClose() throws Exception {
        MessageAsyncConnection connection = connection();
        connection.start(listener);
        connection.close();
        connection.close();
        assertTrue(connection.isClosed());
        assertEquals(1, Collections.frequency(sessionCalls, "close"));
        assertEquals(1, errors.size());
        assertTrue(errors.get(0) instanceof ConnectionClosedException);
    }
}

package com.elrorio.util.net.connection;

import com.elrorio.util.io.DataCodec;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AsyncMessageConnectionSyncRawBaseTest {

    private final List<String> events = new ArrayList<>();

    /** Runs each submitted task at once on the calling thread. */
    private static class DirectExecutor extends AbstractExecutorService {
        public void execute(Runnable command) { command.run(); }
        public void shutdown() { }
        public List<Runnable> shutdownNow() { return Collections.emptyList(); }
        public boolean isShutdown() { return false; }
        public boolean isTerminated() { return false; }
        public boolean awaitTermination(long timeout, TimeUnit unit) { return true; }
    }

    private AsyncMessageConnectionSyncRawBase<?> closeOnRead;

    /** Each object is either a message to return or a throwable to throw from read(). */
    private SyncMessageConnectionSyncRawBase<String> base(Object... script) {
        final Deque<Object> pending = new LinkedList<>(Arrays.asList(script));
        SyncRawConnection raw = (SyncRawConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SyncRawConnection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("close")) {
                        events.add("base closed");
                    }
                    return null;
                });
        DataCodec<String> codec = new DataCodec<String>() {
            public String read(InputStream in) { return null; }
            public void write(String value, OutputStream out) { events.add("write " + value); }
        };
        return new SyncMessageConnectionSyncRawBase<String>(raw, codec) {
            @Override
            public String read() throws Connection.ConnectionException {
                Object next = pending.isEmpty() ? new Connection.EOFException() : pending.poll();
                if (closeOnRead != null) {
                    closeOnRead.close();
                }
                if (next instanceof Connection.ConnectionException) {
                    throw (Connection.ConnectionException) next;
                }
                if (next instanceof RuntimeException) {
                    throw (RuntimeException) next;
                }
                return (String) next;
            }
        };
    }

    private AsyncMessageConnection.Listener<String> listener(final AsyncMessageConnectionSyncRawBase<?>[] closeOn) {
        return new AsyncMessageConnection.Listener<String>() {
            public void onMessage(AsyncMessageConnection<String> c, String message) {
                events.add("message " + message);
                if ("bye".equals(message) && closeOn != null) {
                    closeOn[0].close();
                }
            }
            public void onEof(AsyncMessageConnection<String> c) { events.add("eof"); }
            public void onError(AsyncMessageConnection<String> c, Throwable cause) {
                events.add("error " + cause.getClass().getSimpleName());
            }
            public void onClosed(AsyncMessageConnection<String> c) { events.add("closed"); }
            public void onIdle(AsyncMessageConnection<String> c) { events.add("idle"); }
        };
    }

    @Test
    public void deliversMessagesAndIdleTimeUntilTheEnd() throws Exception {
        AsyncMessageConnectionSyncRawBase<String> connection = new AsyncMessageConnectionSyncRawBase<>(
                base("a", new Connection.ReadTimeoutException(), "b"), new DirectExecutor());
        connection.start(listener(null));
        assertEquals("[message a, idle, message b, eof]", events.toString());
        connection.write("out");
        assertEquals("write out", events.get(4));
    }

    @Test
    public void aFailedReadIsReportedAndEndsTheLoop() throws Exception {
        new AsyncMessageConnectionSyncRawBase<>(base("a", new IllegalStateException(), "never"), new DirectExecutor())
                .start(listener(null));
        assertEquals("[message a, error IllegalStateException]", events.toString());
    }

    @Test
    public void closingStopsReadingAndIsReportedOnce() throws Exception {
        AsyncMessageConnectionSyncRawBase<?>[] holder = new AsyncMessageConnectionSyncRawBase<?>[1];
        AsyncMessageConnectionSyncRawBase<String> connection = new AsyncMessageConnectionSyncRawBase<>(
                base("bye", "never"), new DirectExecutor());
        holder[0] = connection;
        connection.start(listener(holder));
        assertEquals("[message bye, base closed, closed]", events.toString());
        assertTrue(connection.closed());
        connection.close();
        assertEquals(3, events.size());
    }

    @Test
    public void whatHappensAfterCloseIsNotReported() throws Exception {
        Object[] outcomes = {new Connection.EOFException(), new Connection.ReadTimeoutException(),
                new IllegalStateException()};
        for (Object outcome : outcomes) {
            events.clear();
            AsyncMessageConnectionSyncRawBase<String> connection = new AsyncMessageConnectionSyncRawBase<>(
                    base(outcome), new DirectExecutor());
            closeOnRead = connection;
            connection.start(listener(null));
            assertEquals(outcome.toString(), "[base closed, closed]", events.toString());
        }
    }
}

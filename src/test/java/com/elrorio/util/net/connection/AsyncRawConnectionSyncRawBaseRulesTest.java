package com.elrorio.util.net.connection;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class AsyncRawConnectionSyncRawBaseRulesTest {

    private final List<String> events = new ArrayList<>();

    /** Takes the reading task without running it, so the test runs it on its own thread. */
    private static final ExecutorService HELD = new AbstractExecutorService() {
        public void execute(Runnable command) {
        }

        public void shutdown() {
        }

        public List<Runnable> shutdownNow() {
            return Collections.emptyList();
        }

        public boolean isShutdown() {
            return false;
        }

        public boolean isTerminated() {
            return false;
        }

        public boolean awaitTermination(long timeout, TimeUnit unit) {
            return true;
        }
    };

    /** A connection whose reads fail with the given error. */
    private SyncRawConnection failingWith(Throwable failure) {
        return (SyncRawConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SyncRawConnection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("read")) {
                        throw failure;
                    }
                    return null;
                });
    }

    private final AsyncRawConnection.Listener listener = new AsyncRawConnection.Listener() {
        public void onData(AsyncRawConnection c, byte[] buffer, int offset, int length) { events.add("data"); }
        public void onEof(AsyncRawConnection c) { events.add("eof"); }
        public void onError(AsyncRawConnection c, Throwable cause) { events.add("error " + cause.getMessage()); }
        public void onClosed(AsyncRawConnection c) { events.add("closed"); }
        public void onIdle(AsyncRawConnection c) { events.add("idle"); }
    };

    private AsyncRawConnectionSyncRawBase started(SyncRawConnection base) throws Exception {
        AsyncRawConnectionSyncRawBase async = new AsyncRawConnectionSyncRawBase(base, HELD, 16);
        async.start(listener);
        return async;
    }

    @Test
    public void anEofFromTheConnectionEndsReadingWithOneEofEvent() throws Exception {
        AsyncRawConnectionSyncRawBase async = started(failingWith(new Connection.EOFException()));
        async.run();
        assertEquals(Arrays.asList("eof"), events);
        async.run();
        assertEquals(Arrays.asList("eof"), events);
    }

    @Test
    public void aReadFailureIsReportedOnlyWhileTheConnectionIsOpen() throws Exception {
        AsyncRawConnectionSyncRawBase async = started(failingWith(new IllegalStateException("reset")));
        async.run();
        assertEquals(Arrays.asList("error reset"), events);

        // a connection closed while a read is failing reports only the close
        final AsyncRawConnectionSyncRawBase[] closing = new AsyncRawConnectionSyncRawBase[1];
        closing[0] = started((SyncRawConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SyncRawConnection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("read")) {
                        closing[0].close();
                        throw new IllegalStateException("closed under the reader");
                    }
                    return null;
                }));
        events.clear();
        closing[0].run();
        assertEquals(Arrays.asList("closed"), events);
    }
}

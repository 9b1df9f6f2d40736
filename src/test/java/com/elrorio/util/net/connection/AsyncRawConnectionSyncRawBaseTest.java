package com.elrorio.util.net.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class AsyncRawConnectionSyncRawBaseTest {

    private final List<String> events = new ArrayList<>();

    /** A blocking connection that delivers the given chunks; null stands for a read timeout. */
    private SyncRawConnection connection(String... chunks) {
        Deque<String> pending = new LinkedList<>(Arrays.asList(chunks));
        return (SyncRawConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SyncRawConnection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("close")) {
                        events.add("base closed");
                        return null;
                    }
                    if (pending.isEmpty()) {
                        return -1;
                    }
                    String chunk = pending.poll();
                    if (chunk == null) {
                        throw new Connection.ReadTimeoutException();
                    }
                    byte[] bytes = chunk.getBytes(StandardCharsets.US_ASCII);
                    System.arraycopy(bytes, 0, (byte[]) args[0], (Integer) args[1], bytes.length);
                    return bytes.length;
                });
    }

    private final AsyncRawConnection.Listener listener = new AsyncRawConnection.Listener() {
        public void onData(AsyncRawConnection c, byte[] buffer, int offset, int length) {
            events.add("data " + new String(buffer, offset, length, StandardCharsets.US_ASCII));
        }
        public void onEof(AsyncRawConnection c) { events.add("eof"); }
        public void onError(AsyncRawConnection c, Throwable cause) { events.add("error " + cause); }
        public void onClosed(AsyncRawConnection c) { events.add("closed"); }
        public void onIdle(AsyncRawConnection c) { events.add("idle"); }
    };

    @Test
    public void readsOnItsOwnThreadAndReportsDataIdleTimeAndTheEndOnce() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        AsyncRawConnectionSyncRawBase async = new AsyncRawConnectionSyncRawBase(connection("USER bob\r\n", null, "QUIT\r\n"),
                executor, 64);
        async.start(listener);
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("data USER bob\r\n", "idle", "data QUIT\r\n", "eof"), events);

        async.close();
        async.close();
        assertEquals(Arrays.asList("base closed", "closed"), events.subList(4, events.size()));
        assertTrue(async.closed());
    }
}

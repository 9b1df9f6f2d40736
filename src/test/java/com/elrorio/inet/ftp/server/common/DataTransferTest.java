package com.elrorio.inet.ftp.server.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.ftp.common.TransferListener;
import com.elrorio.inet.ftp.common.TransferStrategy;
import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.util.connection.Connection;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;

public class DataTransferTest {

    /** A connection whose timeout can be read back, that serves the given bytes and counts down on close. */
    private static Connection connection(AtomicLong timeout, byte[] data, CountDownLatch closed) {
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
            new Class<?>[] {Connection.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getTimeout": return timeout.get();
                    case "setTimeout": timeout.set((Long) args[0]); return null;
                    case "getInputStream": return new ByteArrayInputStream(data);
                    case "getOutputStream": return new ByteArrayOutputStream();
                    case "isClosed": return Boolean.FALSE;
                    case "close": closed.countDown(); return null;
                    default: return null;
                }
            });
    }

    /** A strategy that copies the data, or fails, and records the control timeout seen meanwhile. */
    private static TransferStrategy strategy(AtomicLong controlTimeout, AtomicLong seen, boolean fail) {
        return new TransferStrategy() {
            public boolean shouldCloseConnection() {
                return true;
            }

            public void upload(InputStream source, OutputStream sink, TransferListener listener) {
                throw new UnsupportedOperationException();
            }

            public void download(InputStream source, OutputStream sink, TransferListener listener) {
                seen.set(controlTimeout.get());
                if (fail) {
                    throw new IllegalStateException("broken pipe");
                }
                try {
                    sink.write(source.readAllBytes());
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    private static TransferListener completion(AtomicLong bytes, AtomicReference<Throwable> error) {
        return new TransferListener() {
            public void dataTransferred(TransferStrategy sender, long expected, long transferred) {
            }

            public void transferCompleted(TransferStrategy sender, long transferred, Throwable e) {
                bytes.set(transferred);
                error.set(e);
            }
        };
    }

    /** During a transfer the control connection never times out, and its old timeout comes back afterwards. */
    @Test
    public void controlTimeoutIsSuspendedWhileTheDataMovesAndRestoredAfter() throws Exception {
        AtomicLong controlTimeout = new AtomicLong(30000);
        AtomicLong seen = new AtomicLong(-1);
        CountDownLatch dataClosed = new CountDownLatch(1);
        CommonSession session = new CommonSession(null,
            connection(controlTimeout, new byte[0], new CountDownLatch(1)), false);
        DataTransfer transfer = new DataTransfer(session,
            connection(new AtomicLong(), "payload".getBytes("US-ASCII"), dataClosed),
            strategy(controlTimeout, seen, false));
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        transfer.startDownload(out, completion(new AtomicLong(), new AtomicReference<>()));

        assertTrue("the data connection is closed at the end", dataClosed.await(5, TimeUnit.SECONDS));
        assertEquals(0, seen.get());
        assertEquals("payload", out.toString("US-ASCII"));
        assertEquals(30000, controlTimeout.get());
        assertNull(session.getOption("command_channel_timeout"));
    }

    /** A transfer that fails reports the error with a byte count of 0 to its listener. */
    @Test
    public void aFailedTransferReportsItsErrorWithZeroBytes() throws Exception {
        AtomicLong controlTimeout = new AtomicLong(0);
        CountDownLatch dataClosed = new CountDownLatch(1);
        CommonSession session = new CommonSession(null,
            connection(controlTimeout, new byte[0], new CountDownLatch(1)), false);
        TransferStrategy failing = strategy(controlTimeout, new AtomicLong(), true);
        DataTransfer transfer = new DataTransfer(session,
            connection(new AtomicLong(), "payload".getBytes("US-ASCII"), dataClosed), failing);
        AtomicLong bytes = new AtomicLong(-1);
        AtomicReference<Throwable> error = new AtomicReference<>();

        transfer.startDownload(new ByteArrayOutputStream(), completion(bytes, error));

        assertTrue(dataClosed.await(5, TimeUnit.SECONDS));
        assertEquals(0, bytes.get());
        assertEquals("broken pipe", error.get().getMessage());
        assertSame(error.get(), transfer.getError());
    }
}

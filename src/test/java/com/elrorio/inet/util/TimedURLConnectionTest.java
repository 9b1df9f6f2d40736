package com.elrorio.inet.util;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TimedURLConnectionTest {

    /** Hands out fixed streams, fails, or blocks until released; never touches the network. */
    private static class FakeConnection extends URLConnection {
        final InputStream in = new ByteArrayInputStream(new byte[] {1});
        final OutputStream out = new ByteArrayOutputStream();
        final IOException failure;
        final CountDownLatch release;

        FakeConnection(IOException failure, CountDownLatch release) throws Exception {
            super(new URL("http://localhost/fake"));
            this.failure = failure;
            this.release = release;
        }

        public void connect() {
        }

        private void await() throws IOException {
            if (release != null) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
            if (failure != null) {
                throw failure;
            }
        }

        public InputStream getInputStream() throws IOException {
            await();
            return in;
        }

        public OutputStream getOutputStream() throws IOException {
            await();
            return out;
        }
    }

    @Test
    public void givesTheStreamPassesOnTheFailureOrGivesUpAfterTheTimeout() throws Exception {
        FakeConnection ok = new FakeConnection(null, null);
        assertSame(ok.in, TimedURLConnection.getInputStream(ok, 2000));
        assertSame(ok.out, TimedURLConnection.getOutputStream(ok, 2000));

        IOException refused = new IOException("refused");
        try {
            TimedURLConnection.getInputStream(new FakeConnection(refused, null), 2000);
            fail("failure swallowed");
        } catch (IOException e) {
            assertSame(refused, e);
        }

        CountDownLatch release = new CountDownLatch(1);
        try {
            TimedURLConnection.getOutputStream(new FakeConnection(null, release), 250);
            fail("no timeout");
        } catch (InterruptedIOException expected) {
            // the blocked worker is abandoned
        } finally {
            release.countDown();
        }
    }

    @Test
    public void aZeroTimeoutWaitsForASlowConnectionAndOutputFailuresPassThrough() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        FakeConnection slow = new FakeConnection(null, release);
        Thread releaser = new Thread() {
            public void run() {
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                }
                release.countDown();
            }
        };
        releaser.setDaemon(true);
        releaser.start();
        assertSame(slow.in, TimedURLConnection.getInputStream(slow, 0));

        IOException refused = new IOException("refused");
        try {
            TimedURLConnection.getOutputStream(new FakeConnection(refused, null), 2000);
            fail("failure swallowed");
        } catch (IOException e) {
            assertSame(refused, e);
        }
    }

    @Test
    public void anInterruptEndsTheWaitAndStaysSet() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        Thread.currentThread().interrupt();
        try {
            TimedURLConnection.getOutputStream(new FakeConnection(null, release), 2000);
            fail("interrupt ignored");
        } catch (InterruptedIOException expected) {
            assertTrue(Thread.interrupted());
        } finally {
            Thread.interrupted();
            release.countDown();
        }
    }

    @Test
    public void aStreamThatComesAfterTheTimeoutIsClosed() throws Exception {
        final CountDownLatch closed = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        FakeConnection late = new FakeConnection(null, release) {
            public InputStream getInputStream() throws IOException {
                super.getInputStream();
                return new ByteArrayInputStream(new byte[] {1}) {
                    public void close() {
                        closed.countDown();
                    }
                };
            }
        };
        try {
            TimedURLConnection.getInputStream(late, 250);
            fail("no timeout");
        } catch (InterruptedIOException expected) {
        }
        release.countDown();
        assertTrue(closed.await(2, TimeUnit.SECONDS));
    }
}

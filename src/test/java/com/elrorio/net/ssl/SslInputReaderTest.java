package com.elrorio.net.ssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class SslInputReaderTest {

    @Test(timeout = 20000)
    public void recordsThatArriveInSmallPiecesAreJoinedBeforeDecrypting() throws Exception {
        final SslPair pair = new SslPair(100);
        try {
            final byte[] data = new byte[50000];
            new Random(3).nextBytes(data);
            Future<byte[]> received = pair.threads.submit(new Callable<byte[]>() {
                public byte[] call() throws Exception {
                    return SslPair.read(pair.server.getInputStream(), data.length, 1000);
                }
            });
            pair.client.getOutputStream().write(data);
            assertArrayEquals(data, received.get(10, TimeUnit.SECONDS));
        } finally {
            pair.shutdown();
        }
    }

    @Test(timeout = 20000)
    public void theStreamEndsForGoodOnceThePeerHasClosed() throws Exception {
        final SslPair pair = new SslPair(1 << 16);
        try {
            final InputStream in = pair.server.getInputStream();
            Future<String> received = pair.threads.submit(new Callable<String>() {
                public String call() throws Exception {
                    byte[] first = SslPair.read(in, 100, 100);
                    return new String(first, "US-ASCII") + "|" + in.read() + "|" + in.read(new byte[5], 0, 5);
                }
            });
            OutputStream out = pair.client.getOutputStream();
            out.write("last words".getBytes("US-ASCII"));
            out.close();
            try {
                out.write('x');
            } catch (IOException ignored) {
                // the write only carries the close to the peer
            }
            assertEquals("last words|-1|-1", received.get(10, TimeUnit.SECONDS));
        } finally {
            pair.shutdown();
        }
    }
}

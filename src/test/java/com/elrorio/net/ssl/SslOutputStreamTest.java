package com.elrorio.net.ssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class SslOutputStreamTest {

    @Test(timeout = 20000)
    public void aWriteLargerThanOneRecordArrivesWholeAndInOrder() throws Exception {
        final SslPair pair = new SslPair(1 << 16);
        try {
            final byte[] data = new byte[100000];
            new Random(7).nextBytes(data);
            Future<byte[]> received = pair.threads.submit(new Callable<byte[]>() {
                public byte[] call() throws Exception {
                    return SslPair.read(pair.server.getInputStream(), data.length + 1, 4096);
                }
            });
            OutputStream out = pair.client.getOutputStream();
            out.write(data, 0, data.length);
            out.write(0x1ff);
            byte[] expected = new byte[data.length + 1];
            System.arraycopy(data, 0, expected, 0, data.length);
            expected[data.length] = (byte) 0xff;
            assertArrayEquals(expected, received.get(10, TimeUnit.SECONDS));
        } finally {
            pair.shutdown();
        }
    }

    @Test(timeout = 20000)
    public void afterCloseThePeerSeesTheEndAndWritesFail() throws Exception {
        final SslPair pair = new SslPair(1 << 16);
        try {
            Future<byte[]> received = pair.threads.submit(new Callable<byte[]>() {
                public byte[] call() throws Exception {
                    return SslPair.read(pair.server.getInputStream(), 100, 100);
                }
            });
            OutputStream out = pair.client.getOutputStream();
            out.write("before".getBytes("US-ASCII"));
            out.close();
            try {
                out.write('a');
                out.write('b');
                fail("a closed stream took data");
            } catch (IOException expected) {
            }
            assertEquals("before", new String(received.get(10, TimeUnit.SECONDS), "US-ASCII"));
        } finally {
            pair.shutdown();
        }
    }
}

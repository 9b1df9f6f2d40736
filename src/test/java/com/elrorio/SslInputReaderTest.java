package com.elrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class SslInputReaderTest {

    private static String text(ByteBuffer buffer) {
        buffer.flip();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    /** Hands out at most three bytes per read, so one record needs many reads. */
    private static InputStream trickle(byte[] data) {
        return new ByteArrayInputStream(data) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 3));
            }
        };
    }

    @Test
    public void readsAndDecryptsARecordThatArrivesInPieces() throws Exception {
        SslEnginePair pair = new SslEnginePair().handshake();
        byte[] records = pair.serverRecords("hello client".getBytes(StandardCharsets.US_ASCII));
        SslInputReader input = new SslInputReader(pair.client, trickle(records));
        ByteBuffer decrypted = input.readDecrypted(ByteBuffer.allocate(pair.client.getSession().getApplicationBufferSize()));
        assertEquals("hello client", text(decrypted));
        assertFalse(input.isClosed());
    }

    @Test
    public void growsATooSmallTargetBuffer() throws Exception {
        SslEnginePair pair = new SslEnginePair().handshake();
        byte[] records = pair.serverRecords("a longer line of application data".getBytes(StandardCharsets.US_ASCII));
        SslInputReader input = new SslInputReader(pair.client, new ByteArrayInputStream(records));
        ByteBuffer decrypted = input.readDecrypted(ByteBuffer.allocate(4));
        assertTrue(decrypted.capacity() > 4);
        assertEquals("a longer line of application data", text(decrypted));
    }

    @Test
    public void closeNotifyOfThePeerClosesTheInput() throws Exception {
        SslEnginePair pair = new SslEnginePair().handshake();
        SslInputReader input = new SslInputReader(pair.client, new ByteArrayInputStream(pair.serverCloseNotify()));
        ByteBuffer decrypted = input.readDecrypted(ByteBuffer.allocate(pair.client.getSession().getApplicationBufferSize()));
        assertEquals(0, decrypted.position());
        assertTrue(input.isClosed());
    }
}

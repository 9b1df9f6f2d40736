package com.elrorio.inet.ssh.connection.channels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ChannelInputStreamTest {

    @Test
    public void aReaderWaitsForBlocksAndSeesEndOfStreamOnlyAfterTheBufferedRest() throws Exception {
        ChannelInputStream in = new ChannelInputStream();
        CompletableFuture<byte[]> waiting = CompletableFuture.supplyAsync(() -> {
            byte[] buffer = new byte[8];
            int n = in.read(buffer, 0, 8);
            return Arrays.copyOf(buffer, n);
        });
        in.putData(new byte[] {1, 2});
        assertArrayEquals(new byte[] {1, 2}, waiting.get(5, TimeUnit.SECONDS));

        in.putData(new byte[] {3, 4, 5});
        in.putData(new byte[] {6});
        assertEquals(4, in.available());
        assertEquals(3, in.read());
        byte[] buffer = new byte[8];
        // one read stops at the end of the current block
        assertEquals(2, in.read(buffer, 0, 8));
        assertEquals(5, buffer[1]);
        in.close();
        in.putData(new byte[] {7});
        assertEquals(6, in.read());
        assertEquals(-1, in.read(buffer, 0, 8));
    }
}

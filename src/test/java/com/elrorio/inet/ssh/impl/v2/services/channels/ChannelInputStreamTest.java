package com.elrorio.inet.ssh.impl.v2.services.channels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ChannelInputStreamTest {

    @Test
    public void readsDataBlocksInOrderAndEndsOnlyAfterTheRestIsRead() throws Exception {
        ChannelInputStream in = new ChannelInputStream();
        in.putData(new byte[] {1, 2, 3});
        in.putData(new byte[0]);
        in.putData(new byte[] {4, 5});
        assertEquals(5, in.available());

        byte[] buffer = new byte[10];
        // a read never runs past the end of the current block
        assertEquals(3, in.read(buffer, 0, 10));
        assertEquals(4, in.read());
        in.close();
        in.putData(new byte[] {9});
        assertEquals(1, in.read(buffer, 0, 10));
        assertEquals(5, buffer[0]);
        assertEquals(-1, in.read());
    }

    @Test
    public void aWaitingReaderGetsDataThatArrivesLater() throws Exception {
        ChannelInputStream in = new ChannelInputStream();
        CompletableFuture<byte[]> reader = CompletableFuture.supplyAsync(() -> {
            byte[] buffer = new byte[4];
            int n = in.read(buffer, 0, 4);
            return Arrays.copyOf(buffer, n);
        });
        in.putData(new byte[] {7, 8});
        assertArrayEquals(new byte[] {7, 8}, reader.get(5, TimeUnit.SECONDS));
    }
}

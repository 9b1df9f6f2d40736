package com.elrorio.inet.ssh.impl.v2.services.channels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ChannelOutputStreamTest {

    private final List<byte[]> packets = new ArrayList<>();

    @Test
    public void cutsDataIntoPacketsNoLargerThanTheMaximumOrTheRemoteWindow() throws Exception {
        OutgoingWindow window = new OutgoingWindow(10);
        ChannelOutputStream out = new ChannelOutputStream(7L, window, 4, (no, data) -> packets.add(data));
        out.write(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, 0, 10);
        out.flush();
        assertEquals(3, packets.size());
        assertArrayEquals(new byte[] {1, 2, 3, 4}, packets.get(0));
        assertArrayEquals(new byte[] {9, 10}, packets.get(2));
        assertEquals(0, window.getValue());

        // with the window used up, a flush waits until the peer adjusts it
        out.write(new byte[] {11, 12, 13}, 0, 3);
        CompletableFuture<Void> flush = CompletableFuture.runAsync(() -> {
            try {
                out.flush();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        window.increase(3);
        flush.get(5, TimeUnit.SECONDS);
        assertEquals(4, packets.size());
        assertArrayEquals(new byte[] {11, 12, 13}, packets.get(3));
    }

    @Test(timeout = 10000)
    public void anInterruptCancelsAWriterWaitingForWindowSpace() throws Exception {
        ChannelOutputStream out = new ChannelOutputStream(1L, new OutgoingWindow(0), 32768, (no, data) -> packets.add(data));
        out.write(new byte[] {1}, 0, 1);
        Thread writer = new Thread(() -> {
            try {
                out.flush();
            } catch (IOException expected) {
            }
        });
        writer.start();
        Thread.sleep(200);
        writer.interrupt();
        writer.join();
        assertEquals(0, packets.size());
    }

    @Test
    public void aClosedStreamRefusesToWaitForWindowSpace() {
        ChannelOutputStream out = new ChannelOutputStream(1L, new OutgoingWindow(0), 32768, (no, data) -> packets.add(data));
        out.close();
        try {
            out.write(new byte[] {1}, 0, 1);
            out.flush();
            fail("a closed stream sent data");
        } catch (IOException expected) {
            assertEquals(0, packets.size());
        }
    }
}

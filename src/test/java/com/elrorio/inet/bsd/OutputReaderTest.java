package com.elrorio.inet.bsd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import org.junit.Test;

public class OutputReaderTest {

    @Test(timeout = 10000)
    public void copiesTheRemoteOutputAndReportsRunningTotals() throws Exception {
        byte[] data = new byte[2500];
        new Random(3).nextBytes(data);
        final List<String> events = new ArrayList<String>();
        Vector<BsdListener> listeners = new Vector<BsdListener>();
        listeners.add(new BsdListener() {
            public void connected(BsdConnectedEvent event) { }
            public void disconnected(BsdDisconnectedEvent event) { }
            public void bytesTransmitted(BsdBytesTransmittedEvent event) { }
            public void bytesReceived(BsdBytesReceivedEvent event) {
                events.add(event.getBytes() + "/" + event.getTotalBytes());
            }
        });
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        OutputReader reader = new OutputReader(new ByteArrayInputStream(data), out, listeners);
        reader.start();
        reader.join();

        assertArrayEquals(data, out.toByteArray());
        assertEquals("[1024/1024, 1024/2048, 452/2500]", events.toString());
    }

    @Test(timeout = 10000)
    public void aReadErrorEndsOnlyTheReaderThread() throws Exception {
        InputStream reset = new InputStream() {
            public int read() throws IOException {
                throw new IOException("Connection reset");
            }
        };
        OutputReader reader = new OutputReader(reset, new ByteArrayOutputStream(), new Vector<BsdListener>());
        reader.start();
        reader.join();
        assertEquals(Thread.State.TERMINATED, reader.getState());
    }
}

package com.elrorio.inet.bsd;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class InputWriterTest {

    @Test
    public void copiesEachByteAndReportsTheRunningTotal() throws Exception {
        final List<String> events = new ArrayList<String>();
        Vector<BsdListener> listeners = new Vector<BsdListener>();
        listeners.add(new BsdListener() {
            public void connected(BsdConnectedEvent event) { }
            public void disconnected(BsdDisconnectedEvent event) { }
            public void bytesReceived(BsdBytesReceivedEvent event) { }
            public void bytesTransmitted(BsdBytesTransmittedEvent event) {
                events.add(event.getTotalBytes() + "/" + event.getBytes());
            }
        });
        ByteArrayOutputStream remote = new ByteArrayOutputStream();

        new InputWriter(new ByteArrayInputStream("ls\n".getBytes("US-ASCII")), remote, listeners).run();

        assertEquals("ls\n", remote.toString("US-ASCII"));
        assertEquals("[1/1, 2/1, 3/1]", events.toString());
    }
}

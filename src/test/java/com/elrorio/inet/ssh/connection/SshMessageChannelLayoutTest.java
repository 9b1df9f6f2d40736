package com.elrorio.inet.ssh.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SshMessageChannelLayoutTest {

    /**
     * A CHANNEL_OPEN is read as type, channel type string, sender channel, window, packet size, then the rest as specific data.
     */
    @Test
    public void channelOpenIsReadInWireOrder() {
        byte[] wire = {90, 0, 0, 0, 7, 's', 'e', 's', 's', 'i', 'o', 'n', 0, 0, 0, 3, 0, 0, 4, 0, 0, 0, 0, (byte) 200, 9, 8};
        SshMessageChannelOpen open = new SshMessageChannelOpen(wire, 1);
        assertEquals("session", open.getChannelType());
        assertEquals(3, open.getSenderChannel());
        assertEquals(1024, open.getInitalWindowSize());
        assertEquals(200, open.getMaxPacketSize());
        assertArrayEquals(new byte[] {9, 8}, open.getSpecificData());
    }

    /**
     * A CHANNEL_OPEN_FAILURE is written as type, recipient channel, reason code, then description and language tag as length-prefixed strings.
     */
    @Test
    public void channelOpenFailureIsWrittenInWireOrder() {
        byte[] expected = {92, 0, 0, 0, 5, 0, 0, 0, 2, 0, 0, 0, 2, 'n', 'o', 0, 0, 0, 2, 'e', 'n'};
        assertArrayEquals(expected, new SshMessageChannelOpenFailure(5, 2, "no", "en").toByteArray());
    }
}

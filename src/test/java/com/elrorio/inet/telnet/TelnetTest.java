package com.elrorio.inet.telnet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TelnetTest {

    @Test
    public void commandsAreSentAsInterpretAsCommandSequences() {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        Telnet telnet = new Telnet("localhost");
        telnet.output = new TelnetOutputStream(wire);

        telnet.sendCommand(Telnet.TC_AYT);
        telnet.sendCommand(Telnet.TC_DO, 1);
        assertArrayEquals(new byte[] {(byte) 255, (byte) 246, (byte) 255, (byte) 253, 1}, wire.toByteArray());
        assertEquals("DO", telnet.getCommandName(Telnet.TC_DO));
    }

    @Test
    public void aFailedSendDisconnectsAndTellsTheListeners() {
        Telnet telnet = new Telnet("host.invalid", 2323);
        telnet.output = new TelnetOutputStream(new OutputStream() {
            public void write(int b) throws IOException {
                throw new IOException("connection reset");
            }
        });
        final List<String> disconnected = new ArrayList<String>();
        telnet.addTelnetListener(new TelnetAdapter() {
            public void disconnected(TelnetDisconnectedEvent event) {
                disconnected.add(event.getHostname() + ":" + event.getPort());
            }
        });

        telnet.sendCommand(Telnet.TC_NOP);
        assertEquals("[host.invalid:2323]", disconnected.toString());
    }
}

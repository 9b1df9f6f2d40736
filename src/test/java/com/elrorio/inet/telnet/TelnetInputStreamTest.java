package com.elrorio.inet.telnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TelnetInputStreamTest {

    /** Records the commands the stream hands over, reading the option byte as Telnet does. */
    private static class RecordingTelnet extends Telnet {
        final List<Integer> commands = new ArrayList<Integer>();
        TelnetInputStream in;

        RecordingTelnet() {
            super("localhost");
        }

        @Override
        protected void commandRead(int code) throws IOException {
            commands.add(code);
            commands.add(in.tread());
        }
    }

    private static TelnetInputStream stream(RecordingTelnet telnet, int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        telnet.in = new TelnetInputStream(telnet, new ByteArrayInputStream(data));
        return telnet.in;
    }

    @Test
    public void passesCommandsToTelnetAndGivesBackOnlyTheData() throws Exception {
        RecordingTelnet telnet = new RecordingTelnet();
        // a, escaped 255, IAC WILL ECHO, CR NUL, b
        TelnetInputStream in = stream(telnet, 'a', 255, 255, 255, 251, 1, '\r', 0, 'b');
        byte[] buffer = new byte[10];
        assertEquals(4, in.read(buffer));
        assertEquals('a', buffer[0]);
        assertEquals((byte) 255, buffer[1]);
        assertEquals('\r', buffer[2]);
        assertEquals('b', buffer[3]);
        assertEquals(-1, in.read());
        assertEquals(2, telnet.commands.size());
        assertEquals(Telnet.TC_WILL, (int) telnet.commands.get(0));
        assertEquals(1, (int) telnet.commands.get(1));
    }

    @Test
    public void readLineStopsAtTheFirstDelimiterAndDropsLineBreaks() throws Exception {
        RecordingTelnet telnet = new RecordingTelnet();
        TelnetInputStream in = stream(telnet, 'h', 'i', '\r', '\n', 'l', 'o', 'g', 'i', 'n', ':', ' ', 'x');
        assertEquals("hilogin: ", in.readLine(new String[] {"$ ", "login: "}));
        assertEquals('x', in.read());
        try {
            in.readLine(new String[] {"$ "});
            fail("end of stream before the delimiter");
        } catch (IOException expected) {
            // the stream ended first
        }
    }

    @Test
    public void blockReadGivesMinusOneAtEndOfStream() throws Exception {
        TelnetInputStream in = stream(new RecordingTelnet());
        assertEquals(-1, in.read(new byte[4]));
    }

    @Test
    public void readLineNeedsTheDelimiterCharactersTogether() throws Exception {
        RecordingTelnet telnet = new RecordingTelnet();
        TelnetInputStream in = stream(telnet, 'a', '>', 'b', ' ', 'c', '\n', '>', ' ');
        assertEquals("a>b c> ", in.readLine(new String[] {"> "}));
    }
}

package com.elrorio.inet.telnet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class TelnetSessionTest {

    private static Telnet offline(TelnetSession session, ByteArrayOutputStream wire) {
        Telnet telnet = session.getTelnet();
        telnet.output = new TelnetOutputStream(wire, "ISO-8859-1");
        return telnet;
    }

    /** send writes the command with the session's terminator and returns what arrives up to the shell prompt. */
    @Test
    public void sendReturnsTheReplyUpToTheShellPrompt() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        TelnetSession session = new TelnetSession("localhost", 2323);
        Telnet telnet = offline(session, wire);
        session.setCommandTerminator("\r\n");
        session.setShellPrompt("# ");
        Thread server = new Thread(() -> {
            try {
                while (!wire.toString("ISO-8859-1").equals("ls\r\n")) {
                    Thread.sleep(10);
                }
                telnet.fireDataReceived("a.txt\r\n# ");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        server.setDaemon(true);
        server.start();
        assertEquals("a.txt\r\n# ", session.send("ls", 5000));
        server.join();
    }

    /** sendNoWait ends the command with the session's terminator, and sendRaw sends the data alone in the session's character set. */
    @Test
    public void sendNoWaitAddsTheTerminatorAndSendRawUsesTheSessionCharset() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        TelnetSession session = new TelnetSession("localhost", 2323, "ISO-8859-1");
        offline(session, wire);
        session.setCommandTerminator("\r\n");
        session.sendNoWait("cd /");
        session.sendRaw("\u00e9");
        assertArrayEquals(new byte[] {'c', 'd', ' ', '/', '\r', '\n', (byte) 0xE9}, wire.toByteArray());
    }
}

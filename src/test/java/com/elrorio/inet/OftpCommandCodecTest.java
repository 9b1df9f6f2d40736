package com.elrorio.inet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class OftpCommandCodecTest {

    private final OftpCommandCodec codec = new OftpCommandCodec();

    /** The opening of a session, the answers to a file and the end of the session cross a local socket whole. */
    @Test
    public void commandsOfASessionCrossALocalSocket() throws Exception {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket initiator = new Socket(listener.getInetAddress(), listener.getLocalPort());
             Socket responder = listener.accept()) {
            OutputStream out = responder.getOutputStream();
            InputStream in = initiator.getInputStream();

            codec.write(new InfoMessage(), out);
            codec.write(new ExtraMessage(ProtocolRevision.REVISION_2_0, "O0013000000PARTNER", "SECRET", 4096,
                    Capabilities.SEND_RECEIVE, false, false, false, 7, false, ""), out);
            codec.write(new LongMessage(0L), out);
            codec.write(new TerminalMessage(0L, 1234L), out);
            codec.write(new ProbeMessage(FailureReason.INVALID_FILE_SIGNATURE, "Signature not valid"), out);
            codec.write(new RequestRecord(EndSessionReason.NORMAL_SESSION_TERMINATION, ""), out);

            assertEquals(InfoMessage.READY_TEXT, ((InfoMessage) codec.read(in)).text);
            ExtraMessage start = (ExtraMessage) codec.read(in);
            assertEquals("O0013000000PARTNER", start.id);
            assertEquals("SECRET", start.password);
            assertEquals(4096, start.bufferSize);
            assertEquals(Capabilities.SEND_RECEIVE, start.capabilities);
            assertEquals(7, start.credit);
            assertEquals(0L, ((LongMessage) codec.read(in)).value);
            assertEquals(1234L, ((TerminalMessage) codec.read(in)).unitCount);
            ProbeMessage refusal = (ProbeMessage) codec.read(in);
            assertEquals(FailureReason.INVALID_FILE_SIGNATURE, refusal.code);
            assertEquals("Signature not valid", refusal.text);
            assertEquals(EndSessionReason.NORMAL_SESSION_TERMINATION, ((RequestRecord) codec.read(in)).code);
        }
    }

    /** Each command goes behind a stream transmission header of version 1 that counts itself: the SSID is 61 octets. */
    @Test
    public void theHeaderCountsTheCommandAndItself() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        codec.write(new ExtraMessage(ProtocolRevision.REVISION_2_0, "ID", "PW", 99999, Capabilities.RECEIVE_ONLY,
                false, false, false, 999, true, "USER"), out);
        byte[] bytes = out.toByteArray();
        assertEquals(65, bytes.length);
        assertArrayEquals(new byte[] {0x10, 0, 0, 65}, java.util.Arrays.copyOf(bytes, 4));
        assertEquals('X', bytes[4]);
        assertEquals('\r', bytes[64]);
    }

    /** A buffer of another header version, or a command the protocol does not know, is refused. */
    @Test
    public void foreignHeadersAndUnknownCommandsAreRefused() {
        assertRefused(new byte[] {0x20, 0, 0, 5, 'P'});
        assertRefused(new byte[] {0x10, 0, 0, 5, 'Z'});
        assertRefused(new byte[] {0x10, 0, 0, 6, 'X', '5'});
    }

    private void assertRefused(byte[] bytes) {
        try {
            codec.read(new ByteArrayInputStream(bytes));
            fail("read " + java.util.Arrays.toString(bytes));
        } catch (IOException expected) {
            // refused
        }
    }
}

package com.elrorio.inet.ssh.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.inet.ssh.compression.SshNullCompression;
import com.elrorio.inet.ssh.messages.SshMessage;
import com.elrorio.inet.ssh.messages.SshMessageUnknown;

import java.io.ByteArrayInputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class SshTransportPacketTest {

    private static final byte[] KEY = "0123456789abcdef".getBytes();
    private static final byte[] IV = "fedcba9876543210".getBytes();

    private static SshAlgorithmSuite suite(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
        return new SshAlgorithmSuite(cipher, new SshNullCompression(), mac);
    }

    private static byte[] outgoing(long sequence, byte[] message) throws Exception {
        return SshTransportPacket.getOutgoingPacket(sequence, new SshMessageUnknown(message, 0),
                suite(Cipher.ENCRYPT_MODE)).toByteArray();
    }

    private static SshTransportPacket incoming(long sequence, byte[] wire) throws Exception {
        return SshTransportPacket.getIncomingPacket(sequence,
                new SshTransportInputStream(new ByteArrayInputStream(wire)), suite(Cipher.DECRYPT_MODE));
    }

    @Test
    public void framesEncryptsAndAuthenticatesAMessageThatTheReceiverReadsBack() throws Exception {
        byte[] message = {99, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};
        byte[] wire = outgoing(7, message);
        // length, padding length, payload and padding fill whole cipher blocks; the MAC follows
        assertEquals(0, (wire.length - 32) % 16);

        SshMessage read = incoming(7, wire).getMessage();
        assertEquals(99, read.getType().getValue());
        assertArrayEquals(message, read.toByteArray());
        assertEquals(7, read.getPacketNo());
    }

    @Test
    public void readsBackAPacketThatFillsExactlyOneCipherBlock() throws Exception {
        // a 2-byte message gives length 4 + padding length 1 + payload 2 + padding 9 = one 16-byte block
        byte[] message = {99, 42};
        byte[] wire = outgoing(3, message);
        assertEquals(16 + 32, wire.length);

        SshMessage read = incoming(3, wire).getMessage();
        assertArrayEquals(message, read.toByteArray());
        assertEquals(3, read.getPacketNo());
    }

    @Test
    public void rejectsAPacketThatIsAlteredOrCutShort() throws Exception {
        byte[] wire = outgoing(3, new byte[] {99, 42});
        try {
            incoming(4, wire);
            fail("wrong sequence number");
        } catch (SshTransportException expected) {
        }
        wire[wire.length - 1] ^= 1;
        try {
            incoming(3, wire);
            fail("altered MAC");
        } catch (SshTransportException expected) {
        }
        try {
            incoming(3, java.util.Arrays.copyOf(wire, 20));
            fail("truncated");
        } catch (SshTransportException expected) {
        }
    }
}

package com.elrorio.inet.ssh.keyexchange;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import org.junit.Test;

public class SshMessageKexDHReplyTest {

    @Test
    public void writesHostKeyServerValueAndSignatureAndReadsThemBack() {
        BigInteger f = new BigInteger("123456789abcdef0123456789", 16);
        byte[] wire = new SshMessageKexDHReply(new byte[] {1, 2, 3}, f, new byte[] {9, 8}).toByteArray();
        assertEquals(31, wire[0]);
        assertArrayEquals(new byte[] {0, 0, 0, 3, 1, 2, 3}, java.util.Arrays.copyOfRange(wire, 1, 8));
        assertArrayEquals(new byte[] {0, 0, 0, 2, 9, 8}, java.util.Arrays.copyOfRange(wire, wire.length - 6, wire.length));

        SshMessageKexDHReply read = new SshMessageKexDHReply(wire, 4L);
        assertArrayEquals(new byte[] {1, 2, 3}, read.getServerKey());
        assertEquals(f, read.getPublicKey());
        assertArrayEquals(new byte[] {9, 8}, read.getSignature());
    }
}

package com.elrorio.inet.ssh.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SshMessageKexInitTest {

    static SshMessageKexInit kexInit(String[] kex, String[] ciphers, String[] macs) {
        return new SshMessageKexInit(kex, new String[] {"ssh-rsa"}, ciphers, ciphers, macs, macs,
                new String[] {"none"}, new String[] {"none", "zlib"}, new String[0], new String[0], false);
    }

    @Test
    public void encodesTheNameListsAfterTheCookieAndParsesThemBack() {
        SshMessageKexInit sent = kexInit(new String[] {"diffie-hellman-group14-sha1", "diffie-hellman-group1-sha1"},
                new String[] {"aes128-ctr"}, new String[] {"hmac-sha1"});
        byte[] wire = sent.toByteArray();
        assertEquals(20, wire[0]);
        // after the type byte and the 16-byte cookie: the uint32 length of the kex list
        String kex = "diffie-hellman-group14-sha1,diffie-hellman-group1-sha1";
        assertArrayEquals(new byte[] {0, 0, 0, (byte) kex.length()}, java.util.Arrays.copyOfRange(wire, 17, 21));
        assertEquals(kex, new String(wire, 21, kex.length(), java.nio.charset.StandardCharsets.US_ASCII));

        SshMessageKexInit read = new SshMessageKexInit(wire, 7L);
        assertEquals(7L, read.getPacketNo());
        assertArrayEquals(sent.getKexAlgorithms(), read.getKexAlgorithms());
        assertArrayEquals(new String[] {"ssh-rsa"}, read.getHostKeyAlgorithms());
        assertArrayEquals(new String[] {"aes128-ctr"}, read.getEncryptServerClientAlgorithms());
        assertArrayEquals(new String[] {"hmac-sha1"}, read.getMacClientServerAlgorithms());
        assertArrayEquals(new String[] {"none", "zlib"}, read.getCompressServerClientAlgorithms());
        assertEquals(0, read.getLanguagesClientServer().length);
        assertEquals(0, read.getLangugesServerClient().length);
        assertFalse(read.getFirstKexPacketFollows());
        assertEquals(0L, read.getReserved());
        assertEquals(wire.length, read.toByteArray().length);
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsBytesOfAnotherMessageType() {
        byte[] wire = kexInit(new String[] {"k"}, new String[] {"c"}, new String[] {"m"}).toByteArray();
        wire[0] = 21;
        new SshMessageKexInit(wire, 0L);
    }
}

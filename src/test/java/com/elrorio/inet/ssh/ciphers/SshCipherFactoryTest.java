package com.elrorio.inet.ssh.ciphers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.ssh.util.SshInstantiationException;

import java.util.NoSuchElementException;

import javax.crypto.Cipher;

import org.junit.Test;

public class SshCipherFactoryTest {

    private static final String NAME = "test-aes128-cbc";

    @Test
    public void buildsARegisteredCipherFromKeyAndIv() throws Exception {
        SshCipherFactory factory = SshCipherFactory.getInstance();
        factory.registerCipher(NAME, "AES/CBC/NoPadding", 16, 16);
        assertTrue(factory.containsCipher(NAME));
        assertEquals(16, factory.getKeyLength(NAME));
        assertEquals(16, factory.getBlockSize(NAME));

        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        iv[0] = 7;
        byte[] plain = "sixteen byte blk".getBytes("US-ASCII");
        byte[] sealed = factory.getCipher(NAME, Cipher.ENCRYPT_MODE, key, iv).doFinal(plain);
        assertEquals(16, sealed.length);
        assertArrayEquals(plain, factory.getCipher(NAME, Cipher.DECRYPT_MODE, key, iv).doFinal(sealed));

        try {
            factory.getCipher(NAME, Cipher.ENCRYPT_MODE, new byte[5], iv);
            fail("a key of the wrong length must be refused");
        } catch (SshInstantiationException expected) {
            // wrapped JCE failure
        }
    }

    @Test
    public void refusesUnknownCipherNames() throws Exception {
        SshCipherFactory factory = SshCipherFactory.getInstance();
        try {
            factory.getBlockSize("no-such-cipher");
            fail();
        } catch (NoSuchElementException expected) {
            // unknown
        }
        try {
            factory.getKeyLength("no-such-cipher");
            fail();
        } catch (NoSuchElementException expected) {
            // unknown
        }
        try {
            factory.getCipher("no-such-cipher", Cipher.ENCRYPT_MODE, new byte[16], new byte[16]);
            fail();
        } catch (NoSuchElementException expected) {
            // unknown
        }
        try {
            factory.setDefaultOutgoing("no-such-cipher");
            fail();
        } catch (NoSuchElementException expected) {
            // unknown
        }
        try {
            factory.setDefaultIncoming("no-such-cipher");
            fail();
        } catch (NoSuchElementException expected) {
            // unknown
        }
    }

    @Test
    public void listsTheDefaultCipherFirst() {
        SshCipherFactory factory = SshCipherFactory.getInstance();
        factory.registerCipher(NAME, "AES/CBC/NoPadding", 16, 16);
        String outgoing = factory.getOutgoingCiphers()[0];
        String incoming = factory.getIncomingCiphers()[0];
        try {
            factory.setDefaultOutgoing(NAME);
            assertEquals(NAME, factory.getOutgoingCiphers()[0]);
            assertEquals(incoming, factory.getIncomingCiphers()[0]);
            factory.setDefaultIncoming(NAME);
            assertEquals(NAME, factory.getIncomingCiphers()[0]);
        } finally {
            factory.setDefaultOutgoing(outgoing);
            factory.setDefaultIncoming(incoming);
        }
    }
}

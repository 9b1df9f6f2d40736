package com.elrorio.inet.ssh.util.keyreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CipherFactoryTest {

    /** A cipher is found by its name in any letter case, keyed by the transformation's algorithm part, and its decipher undoes its encipher. */
    @Test
    public void namedCipherUsesAlgorithmPartOfTransformation() throws Exception {
        CipherFactory factory = new CipherFactory();
        factory.add("aes128-cbc", "AES/CBC/NoPadding", 16);
        IKeyFactory keys = new IKeyFactory() {
            public String getPassphrase() { return "secret"; }
            public Key createKey(String algorithm, int keySize) { return new SecretKeySpec(new byte[keySize], algorithm); }
            public byte[] createIv(int length) { return new byte[length]; }
        };
        byte[] plain = "0123456789abcdef".getBytes("US-ASCII");

        assertEquals("AES", factory.getAlgorithm("AES128-CBC"));
        byte[] enciphered = factory.createEncipher("aes128-cbc", keys).doFinal(plain);
        assertArrayEquals(plain, factory.createDecipher("AES128-cbc", keys).doFinal(enciphered));
    }
}

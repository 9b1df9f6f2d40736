package com.elrorio.license.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.math.BigInteger;
import java.util.Random;
import org.junit.Test;

public class RsaCipherTest {

    private static final BigInteger P = BigInteger.probablePrime(256, new Random(1));
    private static final BigInteger Q = BigInteger.probablePrime(256, new Random(2));
    private static final BigInteger N = P.multiply(Q);
    private static final BigInteger E = BigInteger.valueOf(65537);
    private static final BigInteger D = E.modInverse(P.subtract(BigInteger.ONE).multiply(Q.subtract(BigInteger.ONE)));

    private static final RsaKey PUBLIC = new RsaKey(E + ":" + N);
    private static final RsaKey PRIVATE = new RsaKey(D + ":" + N);

    @Test
    public void processIsModularExponentiation() {
        RsaCipher cipher = new RsaCipher();
        Random random = new Random(3);
        for (int i = 0; i < 5; i++) {
            BigInteger m = new BigInteger(400, random);
            assertEquals(m.modPow(E, N), cipher.process(m, PUBLIC));
        }
        assertEquals(BigInteger.ONE, cipher.process(BigInteger.valueOf(7), new RsaKey("0:" + N)));
    }

    @Test
    public void aTextOfOneBlockComesBackAfterEncryptionAndDecryption() {
        RsaCipher cipher = new RsaCipher();
        // 'H' is 072: its leading zero is lost in the number and put back on decryption.
        String encrypted = cipher.encrypt("Hello RSA", PUBLIC);
        assertFalse(encrypted.contains("Hello"));
        assertEquals("Hello RSA", cipher.decrypt(encrypted, PRIVATE));
        // 'w' is 119: no digit is lost.
        assertEquals("world~{}", cipher.decrypt(cipher.encrypt("world~{}", PUBLIC), PRIVATE));
        assertEquals("", cipher.encrypt("", PUBLIC));
    }
}

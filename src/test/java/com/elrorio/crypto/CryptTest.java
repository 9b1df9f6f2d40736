package com.elrorio.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.util.Random;
import org.junit.Test;

public class CryptTest {

    private static final BigInteger P = BigInteger.probablePrime(120, new Random(11));
    private static final BigInteger Q = BigInteger.probablePrime(120, new Random(12));
    private static final BigInteger N = P.multiply(Q);
    private static final BigInteger E = BigInteger.valueOf(65537);
    private static final BigInteger D = E.modInverse(P.subtract(BigInteger.ONE).multiply(Q.subtract(BigInteger.ONE)));

    private static RSAKey key(final BigInteger exponent) {
        return new RSAKey() {
            public String getKeyContents() {
                return exponent + ":" + N;
            }

            public BigInteger getFirst() {
                return exponent;
            }

            public BigInteger getSecond() {
                return N;
            }
        };
    }

    @Test
    public void encryptsThreeDigitCodesBlockByBlockAndDecryptsBack() {
        Crypt crypt = new Crypt();
        crypt.setBlockSize(2);
        String cipher = crypt.encrypt("Hello", key(E));
        String[] lines = cipher.split("\r\n");
        assertEquals(3, lines.length);
        assertEquals(BigInteger.valueOf(72101).modPow(E, N), new BigInteger(lines[0]));
        assertEquals(BigInteger.valueOf(111).modPow(E, N), new BigInteger(lines[2]));
        assertEquals("Hello", crypt.decrypt(cipher, key(D)));
    }

    @Test
    public void textFillingWholeBlocksAddsNoEmptyBlock() {
        Crypt crypt = new Crypt();
        crypt.setBlockSize(2);
        String cipher = crypt.encrypt("Hi!?", key(E));
        assertEquals(2, cipher.split("\r\n").length);
        assertEquals("Hi!?", crypt.decrypt(cipher, key(D)));
        assertEquals("", crypt.encrypt("", key(E)));
    }

    @Test
    public void defaultBlockCarriesSixteenCharacters() {
        Crypt crypt = new Crypt();
        String text = "\u00e9t\u00e9 at 10:05 - ok";
        String cipher = crypt.encrypt(text + "#", key(E));
        assertEquals(2, cipher.split("\r\n").length);
        assertEquals(text + "#", crypt.decrypt(cipher, key(D)));
    }

    @Test
    public void aCharacterWithAFourDigitCodeIsRefusedNotGarbled() {
        try {
            new Crypt().encrypt("\u0416", key(E));
            fail("code 1046 does not fit three digits");
        } catch (IllegalArgumentException expected) {
        }
    }
}

package com.elrorio.crypto.rsa;

import static org.junit.Assert.assertEquals;

import com.elrorio.license.crypto.RsaKey;
import java.math.BigInteger;
import java.util.Random;
import org.junit.Test;

public class RsaCodecRulesTest {

    private static final BigInteger P = BigInteger.probablePrime(120, new Random(31));
    private static final BigInteger Q = BigInteger.probablePrime(120, new Random(32));
    private static final BigInteger N = P.multiply(Q);
    private static final BigInteger E = BigInteger.valueOf(65537);
    private static final BigInteger D = E.modInverse(P.subtract(BigInteger.ONE).multiply(Q.subtract(BigInteger.ONE)));

    @Test
    public void leadingZerosOfTheFirstCharacterCodeAreRestored() {
        RsaCodec codec = new RsaCodec();
        RsaKey publicKey = new RsaKey(E + ":" + N);
        RsaKey privateKey = new RsaKey(D + ":" + N);
        // "\u0005" encodes as 005 and "\n" as 010: the number loses two or one leading zeros.
        assertEquals("\u0005ab", codec.decrypt(codec.encrypt("\u0005ab", publicKey), privateKey));
        assertEquals("\nab", codec.decrypt(codec.encrypt("\nab", publicKey), privateKey));
    }
}

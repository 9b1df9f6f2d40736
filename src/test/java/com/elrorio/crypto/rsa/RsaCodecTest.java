package com.elrorio.crypto.rsa;

import static org.junit.Assert.assertEquals;

import com.elrorio.license.crypto.RsaKey;
import java.math.BigInteger;
import java.util.Random;
import org.junit.Test;

public class RsaCodecTest {

    private static final BigInteger P = BigInteger.probablePrime(120, new Random(21));
    private static final BigInteger Q = BigInteger.probablePrime(120, new Random(22));
    private static final BigInteger N = P.multiply(Q);
    private static final BigInteger E = BigInteger.valueOf(65537);
    private static final BigInteger D = E.modInverse(P.subtract(BigInteger.ONE).multiply(Q.subtract(BigInteger.ONE)));

    @Test
    public void modPowMatchesBigIntegerArithmetic() {
        RsaCodec codec = new RsaCodec();
        assertEquals(BigInteger.valueOf(4), codec.modPow(BigInteger.valueOf(2), BigInteger.valueOf(10), BigInteger.valueOf(1020)));
        BigInteger x = new BigInteger("123456789012345678901234567890");
        assertEquals(x.modPow(E, N), codec.transform(x, new RsaKey(E + ":" + N)));
        assertEquals(BigInteger.ONE, codec.modPow(x, BigInteger.ZERO, N));
    }

    @Test
    public void encryptedBlockDecryptsToTheSameText() {
        RsaCodec codec = new RsaCodec();
        RsaKey publicKey = new RsaKey(E + ":" + N);
        RsaKey privateKey = new RsaKey(D + ":" + N);
        String cipher = codec.encrypt("Key-42", publicKey);
        assertEquals(new BigInteger("075101121045052050").modPow(E, N).toString(), cipher);
        assertEquals("Key-42", codec.decrypt(cipher, privateKey));
        assertEquals("\u00ff~", codec.decrypt(codec.encrypt("\u00ff~", publicKey), privateKey));
        assertEquals("", codec.encrypt("", publicKey));
    }
}

package com.elrorio.license.crypto;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import org.junit.Test;

public class RsaKeyGeneratorTest {

    @Test
    public void modInverseGivesThePositiveInverse() {
        RsaKeyGenerator generator = new RsaKeyGenerator(32);
        assertEquals(BigInteger.valueOf(4), generator.modInverse(BigInteger.valueOf(3), BigInteger.valueOf(11)));
        assertEquals(BigInteger.valueOf(23), generator.modInverse(BigInteger.valueOf(7), BigInteger.valueOf(40)));
        BigInteger n = new BigInteger("1000000000000000000000007");
        BigInteger a = new BigInteger("123456789123456789");
        assertEquals(a.modInverse(n), generator.modInverse(a, n));
    }

    @Test
    public void generatedKeysUndoEachOther() {
        RsaKeyGenerator generator = new RsaKeyGenerator(128);
        RsaKey pub = generator.publicKey;
        RsaKey priv = generator.privateKey;
        assertEquals(pub.getModulus(), priv.getModulus());
        BigInteger message = new BigInteger("31415926535897932384626433832795");
        BigInteger sealed = message.modPow(pub.getExponent(), pub.getModulus());
        assertEquals(message, sealed.modPow(priv.getExponent(), priv.getModulus()));
    }
}

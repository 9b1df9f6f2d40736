package com.elrorio.crypto.rsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import org.junit.Test;

public class RsaKeyGeneratorTest {

    @Test
    public void modInverseGivesThePositiveInverse() {
        RsaKeyGenerator generator = new RsaKeyGenerator(64);
        assertEquals(BigInteger.valueOf(5), generator.modInverse(BigInteger.valueOf(3), BigInteger.valueOf(7)));
        assertEquals(BigInteger.valueOf(7), generator.modInverse(BigInteger.valueOf(3), BigInteger.valueOf(20)));
        BigInteger phi = new BigInteger("3120");
        BigInteger d = generator.modInverse(BigInteger.valueOf(17), phi);
        assertEquals(BigInteger.valueOf(2753), d);
    }

    @Test
    public void generatedKeysShareTheModulusAndInvertEachOther() {
        RsaKeyGenerator generator = new RsaKeyGenerator(64);
        assertEquals(generator.publicKey.getModulus(), generator.privateKey.getModulus());
        assertTrue(generator.publicKey.getModulus().bitLength() >= 126);
        BigInteger message = new BigInteger("4242424242");
        BigInteger sealed = message.modPow(generator.publicKey.getExponent(), generator.publicKey.getModulus());
        assertEquals(message, sealed.modPow(generator.privateKey.getExponent(), generator.privateKey.getModulus()));
    }
}

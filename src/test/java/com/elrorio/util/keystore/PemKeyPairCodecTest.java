package com.elrorio.util.keystore;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.junit.Test;

public class PemKeyPairCodecTest {

    @Test
    public void extractsTheTraditionalRsaKeyStructure() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) generator.generateKeyPair().getPrivate();

        RSAPrivateKey parsed = RSAPrivateKey.getInstance(PemKeyPairCodec.extractRsaPrivateKeyBytes(key));
        assertEquals(key.getModulus(), parsed.getModulus());
        assertEquals(key.getPrivateExponent(), parsed.getPrivateExponent());
        assertEquals(key.getCrtCoefficient(), parsed.getCoefficient());
    }

    @Test
    public void extractsTheOpenSslDsaSequenceWithTheDerivedPublicValue() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        DSAPrivateKey key = (DSAPrivateKey) pair.getPrivate();

        ASN1Sequence sequence = ASN1Sequence.getInstance(PemKeyPairCodec.extractDsaPrivateKeyBytes(key));
        assertEquals(6, sequence.size());
        BigInteger[] values = new BigInteger[6];
        for (int i = 0; i < 6; i++) {
            values[i] = ASN1Integer.getInstance(sequence.getObjectAt(i)).getValue();
        }
        assertEquals(BigInteger.ZERO, values[0]);
        assertEquals(key.getParams().getP(), values[1]);
        assertEquals(key.getParams().getQ(), values[2]);
        assertEquals(key.getParams().getG(), values[3]);
        assertEquals(((DSAPublicKey) pair.getPublic()).getY(), values[4]);
        assertEquals(key.getX(), values[5]);
    }
}

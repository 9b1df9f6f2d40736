package com.elrorio.inet.mft.subsystems.authentication.keystore;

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

public class PemKeyEncoderTest {

    @Test
    public void extractsTheRsaKeyAsAPkcs1Structure() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) generator.generateKeyPair().getPrivate();

        RSAPrivateKey pkcs1 = RSAPrivateKey.getInstance(ASN1Sequence.getInstance(PemKeyEncoder.extractRsaPkcs1(key)));
        assertEquals(key.getModulus(), pkcs1.getModulus());
        assertEquals(key.getPrivateExponent(), pkcs1.getPrivateExponent());
        assertEquals(key.getPrimeP(), pkcs1.getPrime1());
    }

    @Test
    public void extractsTheDsaKeyInOpenSslOrderWithTheDerivedPublicValue() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        DSAPrivateKey key = (DSAPrivateKey) pair.getPrivate();

        ASN1Sequence sequence = ASN1Sequence.getInstance(PemKeyEncoder.extractDsaPkcs1(key));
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

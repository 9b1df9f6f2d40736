package com.elrorio.inet.mft.subsystems.authentication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.junit.Test;

public class PemPrivateKeyEncoderTest {

    @Test
    public void writesAnUnencryptedPemThatReadsBackToTheSameKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();

        byte[] pem = new PemPrivateKeyEncoder(new char[0]).encode(pair.getPrivate());

        String text = new String(pem, StandardCharsets.US_ASCII);
        assertTrue(text, text.startsWith("-----BEGIN RSA PRIVATE KEY-----"));
        assertTrue(text, !text.contains("ENCRYPTED"));
        Object parsed = new PEMParser(new java.io.StringReader(text)).readObject();
        byte[] restored = new JcaPEMKeyConverter().getPrivateKey(((PEMKeyPair) parsed).getPrivateKeyInfo()).getEncoded();
        assertArrayEquals(pair.getPrivate().getEncoded(), restored);
    }
}

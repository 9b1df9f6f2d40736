package com.elrorio.util.keystore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.junit.Test;

public class EncryptedPemKeyPairCodecTest {

    @Test
    public void withoutAPasswordWritesThePairAsOnePlainPemBlock() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new EncryptedPemKeyPairCodec("").write(pair, out);
        String pem = new String(out.toByteArray(), StandardCharsets.US_ASCII);
        assertTrue(pem, pem.startsWith("-----BEGIN RSA PRIVATE KEY-----") && !pem.contains("ENCRYPTED"));

        Object parsed = new PEMParser(new StringReader(pem)).readObject();
        KeyPair read = new JcaPEMKeyConverter().getKeyPair((PEMKeyPair) parsed);
        assertArrayEquals(pair.getPrivate().getEncoded(), read.getPrivate().getEncoded());
        assertArrayEquals(pair.getPublic().getEncoded(), read.getPublic().getEncoded());
    }
}

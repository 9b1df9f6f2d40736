package com.elrorio.util.keystore;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class PemCertificationRequestCodecTest {

    @Test
    public void readsTheRequestAfterLeadingText() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        PKCS10CertificationRequest csr = new JcaPKCS10CertificationRequestBuilder(
                new X500Name("CN=csr.example.org"), keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate()));
        String pem = "comment line\n-----BEGIN CERTIFICATE REQUEST-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(csr.getEncoded())
                + "\n-----END CERTIFICATE REQUEST-----\n";

        PKCS10CertificationRequest read = new PemCertificationRequestCodec().read(
                new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
        assertEquals("CN=csr.example.org", read.getSubject().toString());
        assertArrayEquals(csr.getEncoded(), read.getEncoded());
    }

    @Test
    public void inputWithoutARequestIsAnIOException() {
        String[] inputs = {"no pem here", "-----BEGIN CERTIFICATE REQUEST-----\nAAAA\n-----END CERTIFICATE REQUEST-----\n"};
        for (String input : inputs) {
            try {
                PemCertificationRequestCodec.readCertificationRequest(
                        new ByteArrayInputStream(input.getBytes(StandardCharsets.US_ASCII)));
                fail(input);
            } catch (IOException expected) {
            }
        }
    }
}

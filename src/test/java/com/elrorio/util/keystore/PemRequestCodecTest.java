package com.elrorio.util.keystore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.junit.Test;

public class PemRequestCodecTest {

    @Test
    public void readsACertificateRequestFromPem() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        PKCS10CertificationRequest csr = new JcaPKCS10CertificationRequestBuilder(
                new X500Name("CN=mft.example.com"), keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate()));
        String pem = "-----BEGIN CERTIFICATE REQUEST-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(csr.getEncoded())
                + "\n-----END CERTIFICATE REQUEST-----\n";

        PKCS10CertificationRequest read = new PemRequestCodec().read(
                new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
        assertEquals("CN=mft.example.com", read.getSubject().toString());
        assertArrayEquals(csr.getEncoded(), read.getEncoded());
    }

    @Test
    public void reportsInputWithoutAPemObjectAsIoException() {
        try {
            PemRequestCodec.readRequest(new ByteArrayInputStream("not a request".getBytes(StandardCharsets.US_ASCII)));
            fail();
        } catch (IOException expected) {
        }
    }
}

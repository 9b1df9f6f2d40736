package com.elrorio.util.keystore;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class CertificateReader2Test {

    static X509Certificate certificate(String cn) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=" + cn);
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, new Date(0), new Date(4102444800000L), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    }

    @Test
    public void readsWithTheNamedProviderOrTheDefaultOne() throws Exception {
        X509Certificate certificate = certificate("reader");
        byte[] der = certificate.getEncoded();
        assertEquals(certificate, new CertificateReader2("X.509", null).read(new ByteArrayInputStream(der)));
        assertEquals(certificate, new CertificateReader2("X.509", "").read(new ByteArrayInputStream(der)));
        assertEquals(certificate, new CertificateReader2("X.509", "SUN").read(new ByteArrayInputStream(der)));
    }

    @Test
    public void failuresBecomeIOExceptions() throws Exception {
        byte[] der = certificate("reader").getEncoded();
        String[][] cases = {{"X.509", "NoSuchProvider"}, {"NoSuchType", null}};
        for (String[] c : cases) {
            try {
                new CertificateReader2(c[0], c[1]).read(new ByteArrayInputStream(der));
                fail(c[0] + "/" + c[1]);
            } catch (IOException expected) {
            }
        }
        try {
            new CertificateReader2("X.509", null).read(new ByteArrayInputStream(new byte[]{1, 2, 3}));
            fail();
        } catch (IOException expected) {
        }
    }
}

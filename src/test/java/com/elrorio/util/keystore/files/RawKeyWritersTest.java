package com.elrorio.util.keystore.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

public class RawKeyWritersTest {

    private static KeyPair pair;
    private static X509Certificate first;
    private static X509Certificate second;

    @BeforeClass
    public static void createKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        pair = generator.generateKeyPair();
        first = certificate("CN=first", 1);
        second = certificate("CN=second", 2);
    }

    private static X509Certificate certificate(String dn, int serial) throws Exception {
        X500Name name = new X500Name(dn);
        long now = System.currentTimeMillis();
        return new JcaX509CertificateConverter().getCertificate(
                new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(serial), new Date(now - 60000L),
                        new Date(now + 3600000L), name, pair.getPublic())
                        .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
    }

    /** A chain is written as the DER encodings of all its certificates, one after the other, in chain order. */
    @Test
    public void chainWriterWritesEveryCertificateInOrder() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new RawCertificateChainWriter().write(new Certificate[] {first, second}, out);

        List<Certificate> read = new ArrayList<>(CertificateFactory.getInstance("X.509")
                .generateCertificates(new ByteArrayInputStream(out.toByteArray())));
        assertEquals(2, read.size());
        assertEquals(first, read.get(0));
        assertEquals(second, read.get(1));
    }

    /** The key pair writer writes the private key as PKCS#8 DER, which reads back to the same key. */
    @Test
    public void pkcs8WriterWritesThePrivateKey() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new Pkcs8KeyPairWriter().write(pair, out);

        assertEquals(pair.getPrivate(),
                KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(out.toByteArray())));
    }

    /** The key store is stored under the writer's password: it loads with that password and not with another. */
    @Test
    public void keyStoreWriterStoresUnderItsPassword() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("cert", first);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new KeyStoreWriter("secret").write(store, out);

        KeyStore loaded = KeyStore.getInstance("PKCS12");
        loaded.load(new ByteArrayInputStream(out.toByteArray()), "secret".toCharArray());
        assertEquals(first, loaded.getCertificate("cert"));
        try {
            KeyStore.getInstance("PKCS12").load(new ByteArrayInputStream(out.toByteArray()), "other".toCharArray());
            fail("loaded with a wrong password");
        } catch (IOException expected) {
            // the password is checked
        }
    }
}

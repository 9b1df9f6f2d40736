package com.elrorio.util.keystore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

public class KeyStoreLoaderTest {

    /** A store file is read with its type found from the content, and its copy keeps both kinds of entry under the same password. */
    @Test
    public void readsAStoreOfAnyTypeAndCopiesItsEntries() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        long now = System.currentTimeMillis();
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                new X500Name("CN=Client"), BigInteger.ONE, new Date(now - 60000), new Date(now + 60000),
                new X500Name("CN=Client"), keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));

        KeyStore store = KeyStore.getInstance("JKS");
        store.load(null, null);
        store.setKeyEntry("client", keys.getPrivate(), "secret".toCharArray(), new Certificate[] {certificate});
        store.setCertificateEntry("trusted", certificate);
        File file = File.createTempFile("store", ".jks");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, "secret".toCharArray());
        }

        KeyStore copy = KeyStoreLoader.loadKeyStore(KeyStoreLoader.readKeyStore(file, "secret"), "secret");

        assertEquals("JKS", copy.getType());
        assertArrayEquals(keys.getPrivate().getEncoded(), copy.getKey("client", "secret".toCharArray()).getEncoded());
        assertArrayEquals(new Certificate[] {certificate}, copy.getCertificateChain("client"));
        assertTrue(copy.isCertificateEntry("trusted"));
    }
}

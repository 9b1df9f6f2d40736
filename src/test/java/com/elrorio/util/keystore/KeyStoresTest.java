package com.elrorio.util.keystore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeyStoresTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Certificate selfSigned() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=test");
        Date now = new Date();
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                now, new Date(now.getTime() + 86400000L), name, pair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
    }

    @Test
    public void separatesKeyEntriesFromTrustedCertificates() throws Exception {
        KeyStore store = KeyStores.loadKeyStore("PKCS12", "pw", null);
        assertFalse(KeyStores.hasKeyEntries(store));
        assertFalse(KeyStores.hasCertificateEntries(store));

        Certificate certificate = selfSigned();
        store.setKeyEntry("secret", new SecretKeySpec(new byte[16], "AES"), "pw".toCharArray(), null);
        store.setCertificateEntry("trusted", certificate);
        assertArrayEquals(new String[] {"secret"}, KeyStores.getKeyAliases(store));
        assertArrayEquals(new String[] {"trusted"}, KeyStores.getCertificateAliases(store));
        assertEquals(Arrays.asList(certificate), KeyStores.getCertificates(store));
        assertTrue(KeyStores.hasKeyEntries(store));

        assertSame(store, KeyStores.addCertificates(store, certificate, certificate));
        assertEquals(3, KeyStores.getCertificateAliases(store).length);
        assertSame(store, KeyStores.addCertificates(store, (Certificate[]) null));
        assertEquals(4, KeyStores.getAliases(store).length);
    }

    @Test
    public void aSavedStoreLoadsBackOnlyWithItsPassword() throws Exception {
        KeyStore store = KeyStores.loadKeyStore("PKCS12", "pw", "");
        store.setCertificateEntry("trusted", selfSigned());
        File file = new File(folder.getRoot(), "store.p12");
        KeyStores.saveKeyStore(store, file, "pw");

        assertArrayEquals(new String[] {"trusted"},
                KeyStores.getAliases(KeyStores.loadKeyStoreFile(file, "pw", "PKCS12", null)));
        try {
            KeyStores.loadKeyStoreFile(file, "wrong", "PKCS12", null);
            fail("a wrong password must be refused");
        } catch (KeystoreException expected) {
        }
        try {
            KeyStores.loadKeyStoreFile(new File(folder.getRoot(), "missing.p12"), "pw", "PKCS12", null);
            fail("a missing file must be reported");
        } catch (KeystoreException expected) {
        }
        try {
            KeyStores.loadKeyStore("PKCS12", "pw", "NoSuchProvider");
            fail("an unknown provider must be reported");
        } catch (KeystoreException expected) {
        }
    }

    @Test
    public void aCopyHoldsTheCertificatesAndTheKeysUnderAnEmptyPassword() throws Exception {
        KeyStore store = KeyStores.loadKeyStore("PKCS12", "pw", null);
        Certificate certificate = selfSigned();
        store.setCertificateEntry("trusted", certificate);
        SecretKeySpec key = new SecretKeySpec(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16}, "AES");
        store.setKeyEntry("secret", key, "pw".toCharArray(), null);

        KeyStore copy = KeyStores.copyKeyStore(store, "pw");
        assertEquals(certificate, copy.getCertificate("trusted"));
        assertArrayEquals(key.getEncoded(), copy.getKey("secret", new char[0]).getEncoded());
        try {
            KeyStores.copyKeyStore(store, "wrong");
            fail("the keys cannot be copied without their password");
        } catch (KeystoreException expected) {
        }
    }
}

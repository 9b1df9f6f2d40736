package com.elrorio.util.keystore;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class KeyStoreUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static KeyPair keys;
    private static Certificate certificate;

    @BeforeClass
    public static void createKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=utils");
        certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, new Date(0), new Date(4102444800000L), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    }

    private static KeyStore populated() throws Exception {
        KeyStore store = KeyStoreUtils.loadKeyStore("JKS", "storepass", null);
        store.setKeyEntry("key", keys.getPrivate(), "keypass".toCharArray(), new Certificate[]{certificate});
        store.setCertificateEntry("cert", certificate);
        return store;
    }

    @Test
    public void providerIsUsedOnlyWhenNotBlank() throws Exception {
        assertEquals("SUN", KeyStoreUtils.getKeyStore("JKS", "SUN").getProvider().getName());
        assertEquals("JKS", KeyStoreUtils.getKeyStore("JKS", " ").getType());
        assertEquals("JKS", KeyStoreUtils.getKeyStore("JKS", null).getType());
        try {
            KeyStoreUtils.loadKeyStore("JKS", "x", "NoSuchProvider");
            fail();
        } catch (KeystoreException expected) {
        }
    }

    @Test
    public void tellsKeyAndCertificateEntriesApart() throws Exception {
        KeyStore store = populated();
        assertArrayEquals(new String[]{"key"}, KeyStoreUtils.getKeyAliases(store));
        assertArrayEquals(new String[]{"cert"}, KeyStoreUtils.getCertificateAliases(store));
        assertEquals(Collections.singletonList(certificate), KeyStoreUtils.getCertificates(store));
        assertEquals(2, KeyStoreUtils.getAliases(store).length);
        assertTrue(KeyStoreUtils.hasKeyEntries(store));
        assertTrue(KeyStoreUtils.hasCertificateEntries(store));

        KeyStore empty = KeyStoreUtils.loadKeyStore("JKS", "", null);
        assertFalse(KeyStoreUtils.hasKeyEntries(empty));
        assertFalse(KeyStoreUtils.hasCertificateEntries(empty));
        try {
            KeyStoreUtils.getAliases(KeyStore.getInstance("JKS"));
            fail("an unloaded store has no aliases");
        } catch (KeystoreException expected) {
        }
    }

    @Test
    public void savesAndLoadsFilesWithThePassword() throws Exception {
        File file = new File(folder.getRoot(), "store.jks");
        KeyStoreUtils.saveKeyStore(populated(), file, "storepass");
        KeyStore loaded = KeyStoreUtils.loadKeyStoreFromFile(file, "storepass", "JKS", null);
        assertEquals(keys.getPrivate(), loaded.getKey("key", "keypass".toCharArray()));
        assertEquals(certificate, loaded.getCertificate("cert"));

        File[] badFiles = {file, new File(folder.getRoot(), "missing.jks")};
        for (File bad : badFiles) {
            try {
                KeyStoreUtils.loadKeyStoreFromFile(bad, "wrong", "JKS", null);
                fail(bad.getName());
            } catch (KeystoreException expected) {
            }
        }
        try {
            KeyStoreUtils.saveKeyStore(KeyStore.getInstance("JKS"), new File(folder.getRoot(), "unloaded.jks"), "x");
            fail();
        } catch (KeystoreException expected) {
        }
    }

    @Test
    public void copyReprotectsKeysWithAnEmptyPassword() throws Exception {
        KeyStore copy = KeyStoreUtils.copyKeyStore(populated(), "keypass");
        assertEquals(keys.getPrivate(), copy.getKey("key", new char[0]));
        assertArrayEquals(new Certificate[]{certificate}, copy.getCertificateChain("key"));
        assertEquals(certificate, copy.getCertificate("cert"));
        try {
            KeyStoreUtils.copyKeyStore(populated(), "wrong");
            fail();
        } catch (KeystoreException expected) {
        }
    }

    @Test
    public void addCertificatesGivesEachAFreshAlias() throws Exception {
        KeyStore store = KeyStoreUtils.loadKeyStore("JKS", "", null);
        assertSame(store, KeyStoreUtils.addCertificates(store, (Certificate[]) null));
        assertEquals(0, store.size());
        KeyStoreUtils.addCertificates(store, certificate, certificate);
        String[] aliases = KeyStoreUtils.getCertificateAliases(store);
        assertEquals(2, aliases.length);
        for (String alias : Arrays.asList(aliases)) {
            assertEquals(32, alias.length());
            assertFalse(alias.contains("-"));
        }
        try {
            KeyStoreUtils.addCertificates(KeyStore.getInstance("JKS"), certificate);
            fail();
        } catch (KeystoreException expected) {
        }
    }
}

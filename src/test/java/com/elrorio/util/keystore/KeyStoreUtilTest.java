package com.elrorio.util.keystore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeyStoreUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savesAKeyStoreToAFileAndLoadsItBackWithItsEntries() throws Exception {
        KeyStore store = KeyStoreUtil.createKeyStore("PKCS12", "secret", null);
        store.setEntry("transfer", new KeyStore.SecretKeyEntry(new SecretKeySpec(new byte[16], "AES")),
                new KeyStore.PasswordProtection("secret".toCharArray()));
        File file = new File(folder.getRoot(), "keys.p12");
        KeyStoreUtil.saveKeyStore(store, file, "secret");

        KeyStore loaded = KeyStoreUtil.loadKeyStoreFromFile(file, "secret", "PKCS12", "");
        assertArrayEquals(new String[] {"transfer"}, KeyStoreUtil.getAliases(loaded));
        assertArrayEquals(new String[] {"transfer"}, KeyStoreUtil.getKeyAliases(loaded));
        assertArrayEquals(new String[0], KeyStoreUtil.getCertificateAliases(loaded));
        assertTrue(KeyStoreUtil.hasKeyEntries(loaded));
        assertFalse(KeyStoreUtil.hasCertificateEntries(loaded));
        assertTrue(KeyStoreUtil.getCertificates(loaded).isEmpty());
    }

    @Test
    public void copiesKeyEntriesUnderAnEmptyPassword() throws Exception {
        KeyStore store = KeyStoreUtil.createKeyStore("PKCS12", "secret", null);
        SecretKeySpec key = new SecretKeySpec(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16}, "AES");
        store.setEntry("transfer", new KeyStore.SecretKeyEntry(key), new KeyStore.PasswordProtection("secret".toCharArray()));

        KeyStore copy = KeyStoreUtil.copyKeyStore(store, "secret");
        assertArrayEquals(new String[] {"transfer"}, KeyStoreUtil.getKeyAliases(copy));
        assertArrayEquals(key.getEncoded(), copy.getKey("transfer", new char[0]).getEncoded());
    }

    @Test
    public void wrapsAWrongPasswordAndAMissingFile() throws Exception {
        File file = new File(folder.getRoot(), "keys.p12");
        KeyStoreUtil.saveKeyStore(KeyStoreUtil.createKeyStore("PKCS12", "secret", null), file, "secret");
        try {
            KeyStoreUtil.loadKeyStoreFromFile(file, "wrong", "PKCS12", null);
            fail("a wrong password must be refused");
        } catch (KeystoreException expected) {
        }
        try {
            KeyStoreUtil.loadKeyStoreFromFile(new File(folder.getRoot(), "absent.p12"), "secret", "PKCS12", null);
            fail("a missing file must be reported");
        } catch (KeystoreException expected) {
            assertTrue(expected.getCause() instanceof FileNotFoundException);
        }
    }

    private static Certificate selfSigned(KeyPair pair, String name) throws Exception {
        X500Name subject = new X500Name("CN=" + name);
        Date now = new Date();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(subject, BigInteger.ONE, now,
                new Date(now.getTime() + 86400000L), subject, pair.getPublic());
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
    }

    @Test
    public void addsTrustedCertificatesUnderFreshAliasesAndCopiesThem() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        Certificate first = selfSigned(pair, "first");
        Certificate second = selfSigned(pair, "second");

        KeyStore store = KeyStoreUtil.createKeyStore("JKS", "secret", null);
        assertSame(store, KeyStoreUtil.addCertificates(store, (Certificate[]) null));
        assertSame(store, KeyStoreUtil.addCertificates(store, first, second));
        String[] aliases = KeyStoreUtil.getCertificateAliases(store);
        assertEquals(2, aliases.length);
        assertNotEquals(aliases[0], aliases[1]);
        assertTrue(KeyStoreUtil.hasCertificateEntries(store));
        assertFalse(KeyStoreUtil.hasKeyEntries(store));
        assertEquals(new HashSet<Certificate>(Arrays.asList(first, second)),
                new HashSet<Certificate>(KeyStoreUtil.getCertificates(store)));

        store.setKeyEntry("own", pair.getPrivate(), "secret".toCharArray(), new Certificate[] {first});
        KeyStore copy = KeyStoreUtil.copyKeyStore(store, "secret");
        assertEquals(new HashSet<String>(Arrays.asList(aliases)),
                new HashSet<String>(Arrays.asList(KeyStoreUtil.getCertificateAliases(copy))));
        assertArrayEquals(new String[] {"own"}, KeyStoreUtil.getKeyAliases(copy));
        assertArrayEquals(new Certificate[] {first}, copy.getCertificateChain("own"));
    }

    @Test
    public void wrapsAnUnknownProviderOrType() throws Exception {
        try {
            KeyStoreUtil.createKeyStore("PKCS12", "secret", "NoSuchProvider");
            fail("an unknown provider must be refused");
        } catch (KeystoreException expected) {
            assertTrue(expected.getCause() instanceof NoSuchProviderException);
        }
        try {
            KeyStoreUtil.createKeyStore("NO-SUCH-TYPE", "secret", null);
            fail("an unknown type must be refused");
        } catch (KeystoreException expected) {
            assertTrue(expected.getCause() instanceof java.security.KeyStoreException);
        }
    }
}

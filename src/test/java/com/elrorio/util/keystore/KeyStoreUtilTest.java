package com.elrorio.util.keystore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.KeyStore;

import javax.crypto.spec.SecretKeySpec;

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
}

package com.elrorio.util.keystore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.security.KeyStore;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeyStoresRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void assertKeystoreFailure(Callable<?> action) throws Exception {
        try {
            action.call();
            fail("the failure must be wrapped in KeystoreException");
        } catch (KeystoreException expected) {
        }
    }

    @Test
    public void aStoreThatWasNeverLoadedFailsEveryQueryWithKeystoreException() throws Exception {
        final KeyStore unloaded = KeyStore.getInstance("PKCS12");
        assertKeystoreFailure(() -> KeyStores.getAliases(unloaded));
        assertKeystoreFailure(() -> KeyStores.getKeyAliases(unloaded));
        assertKeystoreFailure(() -> KeyStores.getCertificateAliases(unloaded));
        assertKeystoreFailure(() -> KeyStores.getCertificates(unloaded));
        assertKeystoreFailure(() -> KeyStores.addCertificates(unloaded, new java.security.cert.Certificate[1]));
    }

    @Test
    public void anEmptyStoreHasNoCertificatesAndCannotBeSavedOverADirectory() throws Exception {
        final KeyStore empty = KeyStores.loadKeyStore("PKCS12", "pw", null);
        assertFalse(KeyStores.hasCertificateEntries(empty));
        assertKeystoreFailure(() -> {
            KeyStores.saveKeyStore(empty, folder.getRoot(), "pw");
            return null;
        });
    }
}

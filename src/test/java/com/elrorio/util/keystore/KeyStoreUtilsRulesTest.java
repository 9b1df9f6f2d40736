package com.elrorio.util.keystore;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.KeyStore;
import java.security.KeyStoreException;

import org.junit.Test;

public class KeyStoreUtilsRulesTest {

    @Test
    public void aKeyStoreThatWasNeverLoadedIsReportedAsAKeystoreException() throws Exception {
        KeyStore unloaded = KeyStore.getInstance("PKCS12");
        try {
            KeyStoreUtils.getKeyAliases(unloaded);
            fail("key aliases of an unloaded store");
        } catch (KeystoreException expected) {
            assertTrue(expected.getCause() instanceof KeystoreException
                    || expected.getCause() instanceof KeyStoreException);
        }
        try {
            KeyStoreUtils.getCertificateAliases(unloaded);
            fail("certificate aliases of an unloaded store");
        } catch (KeystoreException expected) {
        }
        try {
            KeyStoreUtils.getCertificates(unloaded);
            fail("certificates of an unloaded store");
        } catch (KeystoreException expected) {
        }
    }
}

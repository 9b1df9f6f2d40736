package com.elrorio.util.keystore;

import static org.junit.Assert.fail;

import java.io.File;
import java.security.KeyStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeyStoreUtilRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private interface Call {
        void run() throws Exception;
    }

    @Test
    public void aKeyStoreThatWasNeverLoadedFailsWithAKeystoreException() throws Exception {
        final KeyStore unloaded = KeyStore.getInstance("PKCS12");
        final File target = new File(folder.getRoot(), "store.p12");
        Call[] calls = {
            () -> KeyStoreUtil.getAliases(unloaded),
            () -> KeyStoreUtil.getKeyAliases(unloaded),
            () -> KeyStoreUtil.getCertificateAliases(unloaded),
            () -> KeyStoreUtil.getCertificates(unloaded),
            () -> KeyStoreUtil.copyKeyStore(unloaded, "secret"),
            () -> KeyStoreUtil.saveKeyStore(unloaded, target, "secret"),
            () -> KeyStoreUtil.addCertificates(unloaded, new java.security.cert.Certificate[1]),
        };
        for (Call call : calls) {
            try {
                call.run();
                fail("expected KeystoreException");
            } catch (KeystoreException expected) {
                // wrapped
            }
        }
    }
}

package com.pelvonia.asteria.pki;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;

import org.junit.Test;

public class IAIKManagerTest {

    @Test
    public void aFailedEntryKeepsTheKeysAlreadyStored() throws Exception {
        File store = File.createTempFile("iaik", ".jks");
        store.delete();
        IAIKManager manager = new IAIKManager();
        assertTrue(manager.genKey("first", "keypass", store.getPath(), "storepass", 365, "RSA", 1024,
                "First", "Unit", null, null, null, null, IAIKManager.SHA1RSA));
        try {
            manager.genKey("second", null, store.getPath(), "storepass", 365, "RSA", 1024,
                    "Second", "Unit", null, null, null, null, IAIKManager.SHA1RSA);
            fail("a null key password must be refused");
        } catch (PKIException expected) {
        }
        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(store)) {
            ks.load(in, "storepass".toCharArray());
        }
        assertTrue(ks.containsAlias("first"));
        store.delete();
    }
}

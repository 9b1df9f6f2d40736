package com.elrorio.keystore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.KeyStore;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class KeyStoresTest {

    @Test
    public void loadsAnEmptyStoreFromDefaultProvidersAndListsItsAliases() throws Exception {
        KeyStore store = KeyStores.loadKeyStore("PKCS12", "secret", "NoSuchProvider");
        assertEquals("PKCS12", store.getType());
        assertEquals(0, KeyStores.listAliases(store).length);

        store.setKeyEntry("one", new SecretKeySpec(new byte[16], "AES"), "secret".toCharArray(), null);
        assertArrayEquals(new String[] {"one"}, KeyStores.listAliases(store));
        assertEquals("SUN", KeyStores.getKeyStore("JKS", "SUN").getProvider().getName());
    }

    @Test
    public void wrapsFailuresInKeyStoreAccessException() throws Exception {
        try {
            KeyStores.loadKeyStore("NoSuchType", "secret", "NoSuchProvider");
            fail("an unknown store type must fail");
        } catch (KeyStoreAccessException expected) {
        }
        try {
            KeyStores.listAliases(KeyStore.getInstance("PKCS12"));
            fail("an unloaded store has no aliases to list");
        } catch (KeyStoreAccessException expected) {
        }
    }
}

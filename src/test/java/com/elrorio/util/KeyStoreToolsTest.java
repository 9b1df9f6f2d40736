package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.KeyStore;
import java.util.Arrays;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

public class KeyStoreToolsTest {

    private static final char[] PASSWORD = "secret".toCharArray();

    private static KeyStore storeWithTwoKeys() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        KeyStore.ProtectionParameter protection = new KeyStore.PasswordProtection(PASSWORD);
        store.setEntry("first", new KeyStore.SecretKeyEntry(new SecretKeySpec(new byte[16], "AES")), protection);
        store.setEntry("second", new KeyStore.SecretKeyEntry(new SecretKeySpec(new byte[16], "AES")), protection);
        return store;
    }

    @Test
    public void aStoreSurvivesTheTripThroughBytes() throws Exception {
        byte[] bytes = KeyStoreTools.toByteArray(storeWithTwoKeys(), PASSWORD);
        KeyStore restored = KeyStoreTools.fromByteArray(bytes, PASSWORD);
        String[] aliases = KeyStoreTools.getAliases(restored);
        Arrays.sort(aliases);
        assertArrayEquals(new String[] {"first", "second"}, aliases);
        assertEquals("AES", restored.getKey("first", PASSWORD).getAlgorithm());
    }

    @Test
    public void failuresAreReportedWithoutTheirCause() throws Exception {
        byte[] bytes = KeyStoreTools.toByteArray(storeWithTwoKeys(), PASSWORD);
        try {
            KeyStoreTools.fromByteArray(bytes, "wrong".toCharArray());
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(null, expected.getCause());
        }
        try {
            KeyStoreTools.fromByteArray(new byte[] {1, 2, 3}, PASSWORD);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        KeyStore unloaded = KeyStore.getInstance("JKS");
        try {
            KeyStoreTools.toByteArray(unloaded, PASSWORD);
            fail();
        } catch (RuntimeException expected) {
            assertEquals(null, expected.getCause());
        }
        assertEquals(0, KeyStoreTools.getAliases(unloaded).length);
    }

    @Test
    public void nullArgumentsAreRejected() throws Exception {
        KeyStore store = storeWithTwoKeys();
        try {
            KeyStoreTools.toByteArray(null, PASSWORD);
            fail();
        } catch (NullPointerException expected) {
        }
        try {
            KeyStoreTools.toByteArray(store, null);
            fail();
        } catch (NullPointerException expected) {
        }
        try {
            KeyStoreTools.fromByteArray(null, PASSWORD);
            fail();
        } catch (NullPointerException expected) {
        }
        try {
            KeyStoreTools.fromByteArray(new byte[0], null);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}

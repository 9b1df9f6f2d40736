package com.elrorio.inet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InMemoryTokenStoreTest {

    @Test
    public void keepsOneTokenPerIdUntilRemovedClearedOrDisposed() throws Exception {
        InMemoryTokenStore store = new InMemoryTokenStore();
        store.start(null);
        assertTrue(store.isStarted());

        store.saveToken(new TokenEntry("k1", "a1", 10L, "r1"));
        store.saveToken(new TokenEntry("k2", "a2", 20L, "r2"));
        store.replaceToken(new TokenEntry("k1", "a1b", 30L, "r1b"));
        assertEquals("a1b", store.getToken("k1").accessToken);
        assertEquals(30L, store.getToken("k1").accessTokenExpiration);
        assertEquals("r2", store.getToken("k2").refreshToken);
        assertNull(store.getToken("k3"));

        store.removeToken("k1");
        assertNull(store.getToken("k1"));
        store.clear();
        assertNull(store.getToken("k2"));

        store.saveToken(new TokenEntry("k4", "a4", 40L, "r4"));
        store.dispose();
        assertFalse(store.isStarted());
        assertNull(store.getToken("k4"));
    }
}

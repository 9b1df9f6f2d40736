package com.pelvonia.asteria.flowservice.rest.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class KeyTest {

    @Test
    public void aKeyMatchesByItsValuesAndExpiresForGoodAfterItsIdleTime() throws Exception {
        String[] values = {"alice", "token-1"};
        Key key = new Key(values);
        values[1] = "changed";
        assertEquals("token-1", key.second());
        assertNull(key.get(2));
        assertEquals("alice|token-1", key.toString('|'));

        assertTrue(key.equals(new Key("alice", "token-1")));
        assertFalse(key.equals(new Key("token-1", "alice")));
        assertTrue(key.contains(new Key("other", "alice")));
        assertFalse(key.contains(new Key("bob")));

        assertTrue(key.isValid());
        key.setTimeout(60000);
        assertTrue(key.isValid());
        key.setTimeout(0);
        Thread.sleep(5);
        assertFalse(key.isValid());
        key.setTimeout(60000);
        assertFalse(key.isValid());
        assertEquals(-1, key.lastAccess());
    }

    @Test
    public void equalKeysFindEachOtherInAHashSet() {
        Set<Key> keys = new HashSet<>();
        keys.add(new Key("alice", "token-1"));
        assertTrue(keys.contains(new Key("alice", "token-1")));
    }
}

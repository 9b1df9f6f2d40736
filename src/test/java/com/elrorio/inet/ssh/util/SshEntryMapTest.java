package com.elrorio.inet.ssh.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class SshEntryMapTest {

    private static SshEntry entry(String name) {
        return new SshEntry(name) {
        };
    }

    @Test
    public void looksUpEntriesByTheirSshNameAndPutsThePreferredNameFirst() {
        SshEntryMap map = new SshEntryMap();
        SshEntry aes = entry("aes128-ctr");
        map.addEntry(entry("3des-cbc"));
        map.addEntry(aes);
        map.addEntry(entry("aes256-ctr"));

        assertSame(aes, map.getEntry("aes128-ctr"));
        assertTrue(map.containsEntry("3des-cbc"));
        assertFalse(map.containsEntry("none"));
        assertNull(map.getEntry("none"));

        String[] names = map.getNames("aes256-ctr");
        assertEquals(3, names.length);
        assertEquals("aes256-ctr", names[0]);
        String[] rest = {names[1], names[2]};
        Arrays.sort(rest);
        assertArrayEquals(new String[] {"3des-cbc", "aes128-ctr"}, rest);

        // an entry under the same name replaces the old one
        SshEntry other = entry("aes128-ctr");
        map.addEntry(other);
        assertSame(other, map.getEntry("aes128-ctr"));
        assertEquals(3, map.getNames().size());
    }

    @Test
    public void refusesToPreferAnUnknownName() {
        SshEntryMap map = new SshEntryMap();
        map.addEntry(entry("ssh-rsa"));
        try {
            map.getNames("ssh-dss");
            fail();
        } catch (IllegalArgumentException expected) {
            // unknown
        }
        try {
            map.addEntry(null);
            fail();
        } catch (NullPointerException expected) {
            // refused
        }
    }
}

package com.elrorio.inet.mft.subsystems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class SubsystemRegistryTest {

    /** Every entry of the initial collection is indexed by file name, and a later entry of the same name replaces the earlier one. */
    @Test
    public void indexesEntriesByNameLastWins() {
        FileEntry a = new FileEntry("a.txt", "in", 1, 10, false);
        FileEntry b = new FileEntry("b.txt", "in", 2, 20, false);
        FileEntry c = new FileEntry("c", "in", 0, 30, true);
        SubsystemRegistry registry = new SubsystemRegistry(Arrays.asList(a, b, c));

        assertEquals(3, registry.count());
        assertEquals(new HashSet<>(Arrays.asList("a.txt", "b.txt", "c")), new HashSet<>(registry.getNames()));
        assertSame(b, registry.get("b.txt"));
        assertFalse(registry.contains("d.txt"));
        assertNull(registry.get("d.txt"));

        FileEntry newer = new FileEntry("a.txt", "in", 5, 50, false);
        registry.add(newer);
        assertEquals(3, registry.count());
        assertSame(newer, registry.get("a.txt"));
        assertTrue(registry.getValues().contains(newer));
        assertFalse(registry.getValues().contains(a));
    }
}

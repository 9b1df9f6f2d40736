package com.elrorio.ftpapplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Date;

import org.junit.Test;

public class RowComparatorRulesTest {

    private static FileEntry entry(String name, Long size, Date date) {
        FileEntry entry = new FileEntry(name, FileEntry.TYPE_FILE, 0, 0);
        entry.setSize(size);
        entry.setModifiedDate(date);
        return entry;
    }

    @Test
    public void twoUnknownValuesCompareEqualAndAKnownDateSortsAfterAnUnknownOne() {
        FileEntry unknownA = entry("a", null, null);
        FileEntry unknownB = entry("b", null, null);
        assertEquals(0, new RowComparator(false, 2).compare(unknownA, unknownB));
        assertEquals(0, new RowComparator(true, 3).compare(unknownA, unknownB));
        FileEntry dated = entry("c", 1L, new Date(1000L));
        assertEquals(1, new RowComparator(false, 3).compare(dated, unknownA));
        assertEquals(-1, new RowComparator(true, 3).compare(dated, unknownA));
        assertFalse(new RowComparator(false, 1).equals(new RowComparator(true, 1)));
        assertFalse(new RowComparator(false, 1).equals("name"));
    }
}

package com.elrorio.ftpapplet;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class RowComparatorTest {

    private static FileEntry entry(String name, Long size, Long date) {
        FileEntry entry = new FileEntry(name, FileEntry.TYPE_FILE, 0, 0);
        entry.setSize(size);
        entry.setModifiedDate(date == null ? null : new Date(date));
        return entry;
    }

    @SuppressWarnings("unchecked")
    private static String sorted(boolean descending, int column, FileEntry... entries) {
        List<FileEntry> list = new ArrayList<>(Arrays.asList(entries));
        list.sort(new RowComparator(descending, column));
        StringBuilder names = new StringBuilder();
        for (FileEntry e : list) {
            names.append(e.getName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void sortsByNameSizeOrDateWithUnknownValuesFirst() {
        FileEntry b = entry("b.txt", 5L, 3000L);
        FileEntry a = entry("A.txt", 50L, null);
        FileEntry c = entry("c.txt", null, 1000L);
        assertEquals("A.txt b.txt c.txt", sorted(false, 1, b, c, a));
        assertEquals("c.txt b.txt A.txt", sorted(true, 1, b, c, a));
        assertEquals("c.txt b.txt A.txt", sorted(false, 2, a, b, c));
        assertEquals("A.txt b.txt c.txt", sorted(true, 2, c, b, a));
        assertEquals("A.txt c.txt b.txt", sorted(false, 3, b, c, a));
    }
}

package com.elrorio.inet;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class KeyPatternTest {

    private static String names(String pattern) {
        Vector<FileEntry> entries = new Vector<FileEntry>();
        for (String name : new String[] {"a.txt", "b.txt", "a.log", "data.txt.bak"}) {
            entries.add(new FileEntry(name));
        }
        StringBuilder out = new StringBuilder();
        for (Object o : new KeyPattern(pattern).filter(entries)) {
            out.append(((FileEntry) o).getName()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void filtersEntriesByNameWithOneWildcard() {
        assertEquals("a.txt a.log", names("a*"));
        assertEquals("a.txt b.txt", names("*.txt"));
        assertEquals("data.txt.bak", names("d*.bak"));
        assertEquals("b.txt", names("b.txt"));
        assertEquals("", names("c*"));
        // an empty pattern takes everything
        assertEquals("a.txt b.txt a.log data.txt.bak", names(""));
    }
}

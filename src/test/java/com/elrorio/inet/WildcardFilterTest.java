package com.elrorio.inet;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class WildcardFilterTest {

    private static List<String> names(String pattern, String... files) {
        Vector<RemoteFileInfo> entries = new Vector<RemoteFileInfo>();
        for (String file : files) {
            entries.add(new RemoteFileInfo(file));
        }
        List<String> result = new ArrayList<String>();
        for (Object info : new WildcardFilter(pattern).filter(entries)) {
            result.add(((RemoteFileInfo) info).getName());
        }
        return result;
    }

    @Test
    public void keepsEntriesMatchingPrefixAndSuffixAroundTheWildcard() {
        String[] files = {"a.txt", "b.log", "a.log", "ab"};
        assertEquals(List.of("a.txt", "a.log", "ab"), names("a*", files));
        assertEquals(List.of("b.log", "a.log"), names("*.log", files));
        assertEquals(List.of("a.log"), names("a*.log", files));
        assertEquals(List.of("b.log"), names("b.log", files));
        assertEquals(List.of(), names("c.log", files));
        // an empty pattern matches everything
        assertEquals(List.of(files), names("", files));
    }
}

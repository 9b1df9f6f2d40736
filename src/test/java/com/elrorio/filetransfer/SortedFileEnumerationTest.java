package com.elrorio.filetransfer;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import org.junit.Test;

public class SortedFileEnumerationTest {

    private static FileEntry entry(String name, boolean dir, boolean link, long size) {
        return new FileEntry(name, "/home/" + name, dir, link, size, null, true, true);
    }

    private static List<String> names(Enumeration sorted) {
        List<String> names = new ArrayList<String>();
        while (sorted.hasMoreElements()) {
            names.add(((FileEntry) sorted.nextElement()).getName());
        }
        return names;
    }

    private static Enumeration listing() {
        return Collections.enumeration(Arrays.asList(entry("b.txt", false, false, 30), entry("Src", true, false, 0),
                entry("latest", false, true, 7), entry("A.TXT", false, false, 900), entry("docs", true, false, 0)));
    }

    @Test
    public void listsDirectoriesThenLinksThenFilesEachSortedByNameIgnoringCase() {
        SortedFileEnumeration sorted = new SortedFileEnumeration(listing(), new NameComparator());

        assertEquals("[docs, Src, latest, A.TXT, b.txt]", names(sorted.sort()).toString());
    }

    @Test
    public void withoutDirectoriesFirstPutsFilesFirstAndSortsDescending() {
        SortedFileEnumeration sorted = new SortedFileEnumeration(listing(), new SizeComparator());
        sorted.setDirectoriesFirst(false);

        assertEquals("[A.TXT, b.txt, latest, Src, docs]", names(sorted.sort()).toString());
    }
}

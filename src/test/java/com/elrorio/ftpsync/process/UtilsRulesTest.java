package com.elrorio.ftpsync.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class UtilsRulesTest {

    private static final Date TIME = new Date(1000L);

    private static List<String> names(Object[] files) {
        List<String> names = new ArrayList<>();
        for (Object file : files) {
            names.add(((FileInfo) file).getFullName());
        }
        return names;
    }

    @Test
    public void sortingPutsDeeperEntriesAndADirectorysContentBeforeTheDirectory() {
        Object[] entries = {
            new FileInfo("top.txt", "/a", 1, TIME, null, false),
            new FileInfo("sub", "/a", 0, TIME, null, true),
            new FileInfo("x", "/a/sub", 1, TIME, null, false),
            new FileInfo("deep", "/a/sub", 0, TIME, null, true),
            new FileInfo("y.txt", "/a/sub/deep", 1, TIME, null, false),
        };
        assertEquals(Arrays.asList("/a/sub/deep/y.txt", "/a/sub/deep/", "/a/sub/x", "/a/sub/", "/a/top.txt"),
                names(Utils.sortVectorByPathLen(entries)));
    }

    @Test
    public void aDirectoryStaysAfterItsContentWhenOtherEntriesAreSortedWithIt() {
        Object[] entries = {
            new FileInfo("a", "/a", 0, TIME, null, true),
            new FileInfo("a", "/bb/a", 1, TIME, null, false),
            new FileInfo("dddddddd", "/a/a", 1, TIME, null, false),
        };
        List<String> sorted = names(Utils.sortVectorByPathLen(entries));
        assertTrue(sorted.indexOf("/a/a/dddddddd") < sorted.indexOf("/a/a/"));
    }

    @Test
    public void listingsAndPathsSplitIntoTheirParts() {
        FileInfo file = new FileInfo("a.txt", "/in", 1, TIME, null, false);
        FileInfo dir = new FileInfo("sub", "/in", 0, TIME, null, true);
        Vector<FileInfo> listing = new Vector<>(Arrays.asList(dir, file));
        assertEquals(Arrays.asList(file), Utils.getFiles(listing));
        Utils.filterVector(listing, false, "  ");
        assertEquals(2, listing.size());

        assertEquals("name.txt", Utils.getFile("/dir1/dir2/name.txt"));
        assertEquals("plain", Utils.getFile("plain"));
        assertEquals("/dir1/dir2", Utils.getPath("/dir1/dir2/name.txt"));
        assertEquals("", Utils.getPath("/dir"));
        assertEquals("", Utils.getPath("plain"));
    }
}

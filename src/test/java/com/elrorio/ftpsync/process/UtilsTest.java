package com.elrorio.ftpsync.process;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class UtilsTest {

    private static final Date MONDAY = new Date(1000000000000L);
    private static final Date TUESDAY = new Date(1000086400000L);

    private static FileInfo file(String name, long size, Date time, String checksum) {
        return new FileInfo(name, "\\sync\\\\in", size, time, checksum, false);
    }

    private static List<String> names(List<?> files) {
        List<String> names = new ArrayList<>();
        for (Object file : files) {
            names.add(((FileInfo) file).getFullName());
        }
        return names;
    }

    @Test
    public void picksTheFilesMissingOnTheOtherSideBySizeTimeOrChecksum() {
        Vector<FileInfo> remote = new Vector<>(Arrays.asList(file("a.txt", 10, TUESDAY, "00ff")));
        Vector<FileInfo> local = new Vector<>(Arrays.asList(
                file("a.txt", 10, MONDAY, "FF"), file("b.txt", 5, MONDAY, "01")));

        assertEquals(Arrays.asList("/sync/in/b.txt"), names(Utils.subVector(remote, local, 1)));
        assertEquals(Arrays.asList("/sync/in/a.txt", "/sync/in/b.txt"), names(Utils.subVector(remote, local, 0)));
        // checksums are compared as hex numbers
        assertEquals(Arrays.asList("/sync/in/b.txt"), names(Utils.subVector(remote, local, 2)));
    }

    @Test
    public void anIncludeFilterKeepsMatchingFilesAndDirectoriesAndAnExcludeFilterDropsThem() {
        FileInfo dir = new FileInfo("logs", "/sync", -1, MONDAY, null, true);
        List<FileInfo> listing = Arrays.asList(file("a.TXT", 1, MONDAY, null), file("b.csv", 1, MONDAY, null),
                file("c.bin", 1, MONDAY, null), dir);

        Vector<FileInfo> included = new Vector<>(listing);
        Utils.filterVector(included, false, ".txt, .csv");
        assertEquals(Arrays.asList("/sync/in/a.TXT", "/sync/in/b.csv", "/sync/logs/"), names(included));

        Vector<FileInfo> excluded = new Vector<>(listing);
        Utils.filterVector(excluded, true, ".txt, .csv");
        assertEquals(Arrays.asList("/sync/in/c.bin", "/sync/logs/"), names(excluded));
    }
}

package com.elrorio.filetransfer;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.junit.Test;

public class FileTransferRemoteSortTest {

    private static FileTransferRemoteFile entry(String name, boolean directory, boolean link, long size) {
        FileTransferRemoteFile file = new FileTransferRemoteFile();
        file.setFilename(name);
        file.setDirectory(directory);
        file.setLink(link);
        file.setFilesize(size);
        return file;
    }

    private static List<String> names(Enumeration<?> sorted) {
        List<String> names = new ArrayList<>();
        for (Object file : Collections.list(sorted)) {
            names.add(((FileTransferRemoteFile) file).getFilename());
        }
        return names;
    }

    @Test
    public void listsFoldersThenLinksThenFilesEachInOrderAndReversesAllWhenDescending() {
        List<FileTransferRemoteFile> listing = Arrays.asList(
                entry("b.txt", false, false, 30), entry("Docs", true, false, 0), entry("latest", false, true, 0),
                entry("A.txt", false, false, 10), entry("bin", true, false, 0));

        FileTransferRemoteSort sort = new FileTransferRemoteSort(Collections.enumeration(listing),
                new FileTransferRemoteSort.FileNameComparator());
        assertEquals(Arrays.asList("bin", "Docs", "latest", "A.txt", "b.txt"), names(sort.sort()));

        sort = new FileTransferRemoteSort(Collections.enumeration(listing),
                new FileTransferRemoteSort.FileSizeComparator());
        sort.setAscendent(false);
        assertEquals(Arrays.asList("b.txt", "A.txt", "latest"), names(sort.sort()).subList(0, 3));
    }

    @Test
    public void aLinkToAFolderIsListedOnceAmongTheFolders() {
        List<FileTransferRemoteFile> listing = Arrays.asList(entry("up", true, true, 0), entry("a.txt", false, false, 1));
        FileTransferRemoteSort sort = new FileTransferRemoteSort(Collections.enumeration(listing),
                new FileTransferRemoteSort.FileNameComparator());
        assertEquals(Arrays.asList("up", "a.txt"), names(sort.sort()));
    }

    @Test
    public void anEntryWithoutDateSortsBeforeDatedOnes() {
        FileTransferRemoteFile dated = entry("dated", false, false, 1);
        dated.setFileDate(new Date(1000));
        List<FileTransferRemoteFile> listing = Arrays.asList(dated, entry("undated", false, false, 1));
        FileTransferRemoteSort sort = new FileTransferRemoteSort(Collections.enumeration(listing),
                new FileTransferRemoteSort.FileDateComparator());
        assertEquals(Arrays.asList("undated", "dated"), names(sort.sort()));
    }
}

package com.elrorio.filetransfer;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class FileTransferRemoteSortRulesTest {

    private static FileTransferRemoteFile file(String name, long size, long time) {
        FileTransferRemoteFile file = new FileTransferRemoteFile();
        file.setFilename(name);
        file.setFilesize(size);
        file.setFileDate(new Date(time));
        return file;
    }

    private static List<String> sorted(List<FileTransferRemoteFile> listing, FileTransferRemoteComparator comparator,
            boolean ascending) {
        FileTransferRemoteSort sort = new FileTransferRemoteSort(Collections.enumeration(listing), comparator);
        sort.setAscendent(ascending);
        List<String> names = new ArrayList<>();
        for (Object file : Collections.list(sort.sort())) {
            names.add(((FileTransferRemoteFile) file).getFilename());
        }
        return names;
    }

    @Test
    public void filesSortByDateSizeOrNameInEitherDirection() {
        List<FileTransferRemoteFile> listing = Arrays.asList(
                file("b", 3_000_000_000L, 2000), file("C", 0, 1000), file("a", 20, 3000));
        assertEquals(Arrays.asList("C", "b", "a"), sorted(listing, new FileTransferRemoteSort.FileDateComparator(), true));
        assertEquals(Arrays.asList("a", "b", "C"), sorted(listing, new FileTransferRemoteSort.FileDateComparator(), false));
        assertEquals(Arrays.asList("C", "a", "b"), sorted(listing, new FileTransferRemoteSort.FileSizeComparator(), true));
        assertEquals(Arrays.asList("C", "b", "a"), sorted(listing, new FileTransferRemoteSort.FileNameComparator(), false));
    }
}

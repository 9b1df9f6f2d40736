package com.elrorio.inet.mft.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileEntryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aScannedFileCountsAsChangedWhenItsSizeOrModificationTimeChanges() throws IOException {
        File file = folder.newFile("upload.csv");
        assertTrue(file.setLastModified(1700000000000L));
        FileEntry before = new FileEntry(file);

        assertEquals(before, new FileEntry(file));
        assertEquals(file.getAbsolutePath(), before.getPath());

        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("a;b\n".getBytes("US-ASCII"));
        }
        assertTrue(file.setLastModified(1700000000000L));
        assertFalse(before.equals(new FileEntry(file)));

        FileEntry grown = new FileEntry(file);
        assertTrue(file.setLastModified(1700000060000L));
        assertFalse(grown.equals(new FileEntry(file)));
        assertEquals(grown.hashCode(), new FileEntry(file).hashCode());
    }
}

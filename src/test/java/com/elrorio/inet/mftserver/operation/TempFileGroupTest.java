package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TempFileGroupTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void deletesOnlyTemporaryFilesAndForgetsAllEntries() throws Exception {
        File temp = folder.newFile("upload.part");
        File kept = folder.newFile("upload.txt");
        TempFileGroup group = new TempFileGroup("upload", folder.getRoot().getPath(), "ftp");
        group.addFile(new TempFileEntry(temp.toPath(), "A", true));
        group.addFile(new TempFileEntry(kept.toPath(), "B", false));

        assertTrue(group.deleteFiles());
        assertFalse(temp.exists());
        assertTrue(kept.exists());
        assertFalse(group.iterator().hasNext());

        group.addFile(new TempFileEntry(folder.getRoot().toPath().resolve("gone.part"), "C", true));
        assertFalse("a temporary file that cannot be deleted fails the group", group.deleteFiles());
    }

    @Test
    public void listsFilesReadOnlyAndComparesByNameAndPath() {
        TempFileGroup group = new TempFileGroup("g", "/tmp/x", "ftp");
        group.addFile(new TempFileEntry(folder.getRoot().toPath(), "k", true));
        Iterator<TempFileEntry> it = group.iterator();
        it.next();
        try {
            it.remove();
            fail("iterator must not remove");
        } catch (UnsupportedOperationException expected) {
            // read-only view
        }

        assertEquals(group, new TempFileGroup("g", "/tmp/x", "sftp"));
        assertEquals(group.hashCode(), new TempFileGroup("g", "/tmp/x", "sftp").hashCode());
        assertNotEquals(group, new TempFileGroup("g", "/tmp/y", "ftp"));
        assertNotEquals(group, new TempFileGroup("h", "/tmp/x", "ftp"));
        try {
            new TempFileGroup("", "/tmp/x", "ftp");
            fail("empty name accepted");
        } catch (IllegalArgumentException expected) {
            // names must be valid strings
        }
    }
}

package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileBatchTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void deletesOnlyDeletableEntriesAndEmptiesTheBatch() throws Exception {
        File done = folder.newFile("done.csv");
        File kept = folder.newFile("kept.csv");
        FileBatch batch = new FileBatch("nightly", folder.getRoot().getPath(), "*.csv");
        batch.addEntry(new FileEntry2(done.toPath(), "DONE.csv", true));
        batch.addEntry(new FileEntry2(done.toPath(), "done.CSV", true));
        batch.addEntry(new FileEntry2(kept.toPath(), "kept.csv", false));
        int count = 0;
        for (FileEntry2 entry : batch) {
            count++;
        }
        assertEquals("entries with the same key and path count once", 2, count);

        assertTrue(batch.deleteFiles());
        assertFalse(done.exists());
        assertTrue(kept.exists());
        assertFalse(batch.iterator().hasNext());

        batch.addEntry(new FileEntry2(new File(folder.getRoot(), "missing").toPath(), "missing", true));
        assertFalse("a file that could not be deleted is reported", batch.deleteFiles());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAnEmptyPattern() {
        new FileBatch("nightly", "/in", "");
    }
}

package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Iterator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PendingFileSetTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void deletesOnlyTemporaryFilesAndEmptiesTheSet() throws Exception {
        File temp = folder.newFile("upload.part");
        File kept = folder.newFile("final.dat");
        PendingFileSet set = new PendingFileSet("/inbox", "alice", "batch");
        set.addEntry(new PendingFile(temp.toPath(), "Upload.PART", true));
        set.addEntry(new PendingFile(temp.toPath(), "upload.part", true)); // same key and path: one entry
        set.addEntry(new PendingFile(kept.toPath(), "final.dat", false));

        int count = 0;
        for (Iterator<PendingFile> it = set.iterator(); it.hasNext(); it.next()) {
            count++;
        }
        assertEquals(2, count);

        assertTrue(set.deleteFiles());
        assertFalse(temp.exists());
        assertTrue(kept.exists());
        assertFalse(set.iterator().hasNext());
    }

    @Test
    public void reportsAFailedDeletion() throws Exception {
        File missing = new File(folder.getRoot(), "gone.part");
        PendingFileSet set = new PendingFileSet("/inbox", "alice", "batch");
        set.addEntry(new PendingFile(missing.toPath(), "gone.part", true));
        assertFalse(set.deleteFiles());

        assertEquals(new PendingFileSet("/inbox", "alice", "x"), set);
        assertFalse(new PendingFileSet("/inbox", "bob", "batch").equals(set));
    }
}

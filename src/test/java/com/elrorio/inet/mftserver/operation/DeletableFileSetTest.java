package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeletableFileSetTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void deletesTheDropZoneFilesMarkedForRemovalAndEmptiesTheSet() throws Exception {
        File kept = folder.newFile("final.dat");
        File removed = folder.newFile("upload.part");
        DeletableFileSet set = new DeletableFileSet("inbox", "alice", "/drop");
        set.addFile(new DropZoneFile(kept.toPath(), "final.dat", false));
        set.addFile(new DropZoneFile(removed.toPath(), "upload.part", true));

        assertTrue(set.deleteFiles());
        assertTrue(kept.exists());
        assertFalse(removed.exists());
        assertFalse(set.iterator().hasNext());
    }
}

package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TempFileRegistryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void deletesOnlyTemporaryFilesForgetsAllEntriesAndReportsAFailedDelete() throws Exception {
        File temp = folder.newFile("upload.part");
        File kept = folder.newFile("upload.dat");
        TempFileRegistry registry = new TempFileRegistry("alice", folder.getRoot().getPath(), "*.part");
        registry.add(new TempFileEntry(temp.toPath(), "Upload.part", true));
        registry.add(new TempFileEntry(kept.toPath(), "upload.dat", false));

        assertTrue(registry.deleteTempFiles());
        assertFalse(temp.exists());
        assertTrue(kept.exists());
        assertFalse(registry.iterator().hasNext());

        registry.add(new TempFileEntry(new File(folder.getRoot(), "gone.part").toPath(), "gone.part", true));
        assertFalse(registry.deleteTempFiles());
        assertFalse(registry.iterator().hasNext());
    }
}

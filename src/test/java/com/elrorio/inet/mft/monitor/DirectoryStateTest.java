package com.elrorio.inet.mft.monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryStateTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void comparingTwoSnapshotsFindsAddedDeletedAndChangedFilesIncludingSubdirectories() throws Exception {
        File dir = folder.getRoot();
        File kept = write(new File(dir, "orders/a.csv"), "1");
        File removed = write(new File(dir, "b.csv"), "2");
        DirectoryState before = new DirectoryState(dir, true);

        write(kept, "1,2,3");
        File added = write(new File(dir, "orders/c.csv"), "3");
        assertTrue(removed.delete());
        DirectoryState after = new DirectoryState(before);

        assertArrayEquals(new String[] {added.getAbsolutePath()}, before.getAddedEntries(after));
        assertArrayEquals(new String[] {removed.getAbsolutePath()}, before.getDeletedEntries(after));
        assertTrue(Arrays.asList(before.getChangedEntries(after)).contains(kept.getAbsolutePath()));
        assertFalse(Arrays.asList(before.getChangedEntries(after)).contains(removed.getAbsolutePath()));

        // a snapshot that is not recursive does not see files added below its top level
        DirectoryState flat = new DirectoryState(dir, false);
        write(new File(dir, "orders/d.csv"), "4");
        assertArrayEquals(new String[0], flat.getAddedEntries(new DirectoryState(flat)));
    }
}

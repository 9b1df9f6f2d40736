package com.elrorio.inet.mft.monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryStateRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void write(File file, String text, long modified) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        assertTrue(file.setLastModified(modified));
    }

    @Test
    public void onlyEntriesWhoseAttributesDifferAreChanged() throws Exception {
        File dir = folder.getRoot();
        File same = new File(dir, "same.csv");
        File grown = new File(dir, "grown.csv");
        write(same, "1", 1000000000000L);
        write(grown, "1", 1000000000000L);
        DirectoryState before = new DirectoryState(dir, false);

        // a new length is a change even when the modification time is kept
        write(grown, "123", 1000000000000L);
        DirectoryState after = new DirectoryState(before);

        assertArrayEquals(new String[] {grown.getAbsolutePath()}, before.getChangedEntries(after));
        assertArrayEquals(new String[0], before.getAddedEntries(after));
        assertArrayEquals(new String[0], before.getDeletedEntries(after));
    }
}

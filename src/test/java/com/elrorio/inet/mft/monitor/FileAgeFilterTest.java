package com.elrorio.inet.mft.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileAgeFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void acceptsOnlyFilesUnchangedForTheLatencyPeriod() throws IOException {
        File settled = folder.newFile("settled.dat");
        assertTrue(settled.setLastModified(System.currentTimeMillis() - 60000));
        File fresh = folder.newFile("fresh.dat");
        assertTrue(fresh.setLastModified(System.currentTimeMillis() + 1000));

        FileAgeFilter filter = new FileAgeFilter(30000L, null);
        assertTrue(filter.accept(settled));
        assertFalse(filter.accept(fresh));
        assertFalse(new FileAgeFilter(120000L, null).accept(settled));
        assertTrue(new FileAgeFilter(null, null).accept(settled));
    }
}

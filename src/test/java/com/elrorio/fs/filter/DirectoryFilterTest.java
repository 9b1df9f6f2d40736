package com.elrorio.fs.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void acceptsOnlyDirectoriesWhoseNameMatches() throws Exception {
        final int[] asked = {0};
        DirectoryFilter filter = new DirectoryFilter(name -> {
            asked[0]++;
            return name.startsWith("keep");
        });

        assertTrue(filter.accept(folder.newFolder("keep-me")));
        assertFalse(filter.accept(folder.newFolder("drop-me")));
        assertFalse(filter.accept(folder.newFile("keep.txt")));
        // plain files are rejected without asking the name filter
        assertEquals(2, asked[0]);
        assertFalse(filter.accept(new File(folder.getRoot(), "keep-missing")));
    }
}

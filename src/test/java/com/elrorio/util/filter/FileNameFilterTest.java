package com.elrorio.util.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileNameFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void acceptsOnlyExistingFilesWhoseNameMatches() throws Exception {
        FileNameFilter filter = new FileNameFilter(name -> name.endsWith(".txt"));
        assertTrue(filter.accept(folder.newFile("notes.txt")));
        assertFalse(filter.accept(folder.newFile("image.png")));
        assertFalse(filter.accept(folder.newFolder("dir.txt")));
        assertFalse(filter.accept(new File(folder.getRoot(), "missing.txt")));
    }
}

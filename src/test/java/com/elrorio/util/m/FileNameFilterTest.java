package com.elrorio.util.m;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileNameFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The filter accepts only regular files whose name the matcher matches, never a directory. */
    @Test
    public void acceptsOnlyMatchingRegularFiles() throws Exception {
        FileNameFilter filter = new FileNameFilter(new PatternMatcher(Pattern.compile(".*\\.log")));

        assertTrue(filter.accept(folder.newFile("a.log")));
        assertFalse(filter.accept(folder.newFile("a.txt")));
        assertFalse(filter.accept(folder.newFolder("dir.log")));
        assertFalse(filter.accept(new File(folder.getRoot(), "missing.log")));
    }
}

package com.elrorio.util.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.regex.Pattern;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryNameFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void acceptsOnlyDirectoriesWhoseWholeNameMatches() throws Exception {
        DirectoryNameFilter filter = new DirectoryNameFilter(new PatternNameFilter(Pattern.compile("log\\d+")));
        File matching = folder.newFolder("log12");
        File partly = folder.newFolder("log12old");
        File plainFile = folder.newFile("log13");

        assertTrue(filter.accept(matching));
        assertFalse(filter.accept(partly));
        assertFalse(filter.accept(plainFile));
        assertFalse(filter.accept(new File(folder.getRoot(), "log14")));
    }

    @Test(expected = NullPointerException.class)
    public void aNameFilterIsRequired() {
        new DirectoryNameFilter(null);
    }
}

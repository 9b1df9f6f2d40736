package com.elrorio.inet.mftserver.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.util.NotFoundException;
import com.elrorio.util.WrappedException;

import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PathFileContentTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    // Reading and writing a file go through StreamUtils, whose string table is emptied here, so only
    // the lookup that finds none of the files is tested.
    @Test
    public void reportsNotFoundWhenNoneOfThePathsExists() {
        Path first = temp.getRoot().toPath().resolve("a.properties");
        Path second = temp.getRoot().toPath().resolve("b.properties");
        try {
            new PathFileContent(first, second).getData();
            fail("no file to read");
        } catch (WrappedException e) {
            assertEquals(NotFoundException.class, e.getClass());
        }
    }
}

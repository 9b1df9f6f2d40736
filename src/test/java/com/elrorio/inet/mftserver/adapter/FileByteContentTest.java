package com.elrorio.inet.mftserver.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.util.FlowGuard;
import com.elrorio.util.NotFoundException;

import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileByteContentTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    // Reading and writing a file go through StreamUtils, whose string table is emptied here, so only
    // the lookup that finds none of the files is tested.
    @Test
    public void reportsNotFoundWhenNoneOfTheFilesExists() {
        Path first = temp.getRoot().toPath().resolve("custom.bin");
        Path second = temp.getRoot().toPath().resolve("default.bin");
        try {
            new FileByteContent(first, second).getContent();
            fail("no file to read");
        } catch (FlowGuard e) {
            assertEquals(NotFoundException.class, e.getCause().getClass());
        }
        try {
            new FileByteContent().getContent();
            fail("no file at all");
        } catch (FlowGuard e) {
            assertEquals(NotFoundException.class, e.getCause().getClass());
        }
    }
}

package com.elrorio.inet.mft.functions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

public class GetFileSizeFunctionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The function gives the byte size of the named file, and 0 for a missing file or a missing argument instead of failing the workflow. */
    @Test
    public void givesFileSizeOrZero() throws Exception {
        File file = folder.newFile("data.bin");
        Files.write(file.toPath(), new byte[1234]);
        GetFileSizeFunction function = new GetFileSizeFunction();
        assertEquals(1234L, ((Number) function.evaluate(new Object[]{file.getPath()})).longValue());
        assertEquals(0L, ((Number) function.evaluate(new Object[]{new File(folder.getRoot(), "none").getPath()})).longValue());
        assertEquals(0L, ((Number) function.evaluate(new Object[0])).longValue());
    }
}

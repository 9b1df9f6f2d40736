package com.elrorio.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File file(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    private String text(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
    }

    @Test
    public void movesEveryEnumeratedFileIntoTheDirectory() throws Exception {
        File dir = folder.newFolder("in");
        File a = file(dir, "a.txt", "alpha");
        File b = file(dir, "b.txt", "beta");
        File target = folder.newFolder("out");

        new FileUtils().move(new Vector<File>(Arrays.asList(a, b)).elements(), target);
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertEquals("alpha", text(new File(target, "a.txt")));
        assertEquals("beta", text(new File(target, "b.txt")));
    }

    @Test
    public void copyingOntoAnExistingFileReplacesAllOfItsContent() throws Exception {
        File dir = folder.newFolder();
        File target = file(dir, "target", "a much longer old content");
        new FileUtils().copy(file(dir, "source", "new"), target);
        assertArrayEquals("new".getBytes(StandardCharsets.US_ASCII), Files.readAllBytes(target.toPath()));
    }

    @Test
    public void nullOrMissingSourcesAreIgnoredExceptByMove() throws Exception {
        File target = folder.newFolder("target");
        File plain = file(folder.getRoot(), "plain", "keep");
        FileUtils utils = new FileUtils();

        utils.copy((File[]) null, target);
        utils.copyDirToDir(new File(folder.getRoot(), "missing"), target, true);
        utils.cleanDirectory(plain);
        utils.delete(new File(folder.getRoot(), "missing"));
        assertEquals(0, target.list().length);
        assertEquals("keep", text(plain));

        try {
            utils.move((File[]) null, target);
            fail();
        } catch (IOException e) {
            assertEquals("Unable to perform move source array is null", e.getMessage());
        }
    }
}

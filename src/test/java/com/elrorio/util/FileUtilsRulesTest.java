package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsRulesTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File write(String name, String text) throws Exception {
        File file = new File(temp.getRoot(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    @Test
    public void renamesAndStampsFilesAndThrowsWhenTheFileSystemRefuses() throws Exception {
        File src = write("a.txt", "a");
        File dst = new File(temp.getRoot(), "b.txt");
        FileUtils.renameOrThrow(src, dst);
        assertTrue(dst.isFile());
        assertFalse(src.exists());
        try {
            FileUtils.renameOrThrow(src, new File(temp.getRoot(), "c.txt"));
            fail("a missing file cannot be renamed");
        } catch (IOException expected) {
        }

        FileUtils.setLastModifiedOrThrow(dst, 1000000000000L);
        assertEquals(1000000000000L, dst.lastModified());
        try {
            FileUtils.setLastModifiedOrThrow(src, 1000000000000L);
            fail("a missing file has no time to set");
        } catch (IOException expected) {
        }
        FileUtils.setLastModifiedQuietly(src, 1000000000000L);
        assertFalse(src.exists());
    }

    @Test
    public void refusesToDeleteAFullDirectoryOrToCopyFromAPlainFile() throws Exception {
        File inner = write("full/inner.txt", "i");
        File full = inner.getParentFile();
        try {
            FileUtils.deleteOrThrow(full);
            fail("a directory with content cannot be deleted");
        } catch (IOException expected) {
        }
        FileUtils.deleteQuietly(full);
        assertTrue(inner.exists());

        File target = new File(temp.getRoot(), "copy");
        try {
            FileUtils.copyDirectory(inner, target);
            fail("a plain file has no entries to copy");
        } catch (IOException expected) {
        }
    }

    @Test
    public void comparesUpToTheShorterFileAndSizesAPlainFileByItsLength() throws Exception {
        File longer = write("long.txt", "hello");
        File shorter = write("short.txt", "hel");
        assertEquals(3, FileUtils.compareFiles(longer, shorter));
        assertEquals(3, FileUtils.compareFiles(shorter, longer));
        assertEquals(5, FileUtils.sizeOf(longer, true));
    }
}

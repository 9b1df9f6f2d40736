package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File write(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    @Test
    public void copiesADirectoryTreeAndComparesTheCopiedFiles() throws Exception {
        File src = temp.newFolder("src");
        File a = write(src, "a.txt", "hello");
        write(src, "sub/b.txt", "world!");
        File dst = new File(temp.getRoot(), "dst/nested");

        FileUtils.copyDirectory(src, dst);

        assertEquals(11, FileUtils.sizeOf(dst, true));
        assertEquals(5, FileUtils.sizeOf(dst, false));
        assertEquals(-1, FileUtils.compareFiles(a, new File(dst, "a.txt")));
        assertEquals(3, FileUtils.compareFiles(a, write(temp.getRoot(), "c.txt", "helium")));
        assertEquals(0, FileUtils.compareFiles(a, src));
    }

    @Test
    public void deletesNamedFilesAnywhereInTheTreeAndWholeTrees() throws Exception {
        File root = temp.newFolder("tree");
        write(root, "keep.txt", "k");
        write(root, "x/.lock", "l");
        write(root, "x/y/.lock/inner", "i");

        FileUtils.deleteNamedFiles(".lock", root);
        assertFalse(new File(root, "x/.lock").exists());
        assertFalse(new File(root, "x/y/.lock").exists());
        assertTrue(new File(root, "keep.txt").exists());

        assertTrue(FileUtils.deleteRecursively(root, true));
        assertFalse(root.exists());
    }

    @Test
    public void givesThePathOfTheSecondFileBelowTheFirst() throws Exception {
        File base = temp.newFolder("base");
        File deep = new File(base, "one/two/file.txt");
        assertEquals("one/two/file.txt", FileUtils.relativePath(base, deep, false));
        assertEquals("one/two", FileUtils.relativePath(base, deep));
    }
}

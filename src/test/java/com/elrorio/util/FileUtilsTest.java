package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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

    private static List<String> sorted(List<?> paths) {
        List<String> names = new ArrayList<>();
        for (Object path : paths) {
            names.add(String.valueOf(path));
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void listsFilesAndEmptyDirectoriesBelowADirectory() throws Exception {
        File root = temp.newFolder("list");
        File a = write(root, "a.txt", "a");
        File b = write(root, "sub/b.log", "b");
        File c = write(root, "sub/deeper/c.txt", "c");
        File empty = new File(root, "sub/empty");
        assertTrue(empty.mkdirs());
        assertTrue(new File(root, "top-empty").mkdirs());

        assertEquals(sorted(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath(), c.getAbsolutePath())),
                sorted(FileUtils.listAllPaths(root)));
        assertEquals(sorted(Arrays.asList(empty.getAbsolutePath(), new File(root, "top-empty").getAbsolutePath())),
                sorted(FileUtils.findEmptyDirectories(root)));
        assertEquals(sorted(Arrays.asList(a, c)),
                sorted(FileUtils.listMatching(root, file -> file.getName().endsWith(".txt"))));
        assertEquals(Arrays.asList(a), FileUtils.listMatching(a, file -> true));
        assertTrue(FileUtils.listMatching(a, file -> false).isEmpty());
    }

    @Test
    public void deletesOnlyWhatItIsAllowedTo() throws Exception {
        File root = temp.newFolder("del");
        write(root, "x/y.txt", "y");
        assertFalse(FileUtils.deleteRecursively(new File(root, "x"), false));
        assertTrue(new File(root, "x/y.txt").exists());

        FileUtils.deleteContents(root);
        assertTrue(root.isDirectory());
        assertEquals(0, root.list().length);

        FileUtils.deleteOrThrow(new File(root, "missing"));
        FileUtils.deleteQuietly(root);
        assertFalse(root.exists());
    }

    @Test
    public void createDirectoriesKeepsExistingOnesAndFailsBelowAFile() throws Exception {
        File existing = temp.newFolder("made");
        assertEquals(existing, FileUtils.createDirectories(existing));
        File nested = new File(existing, "a/b");
        assertTrue(FileUtils.createDirectories(nested).isDirectory());
        File plain = write(existing, "plain", "p");
        try {
            FileUtils.createDirectories(new File(plain, "child"));
            fail("a directory cannot be made below a regular file");
        } catch (java.io.IOException expected) {
            assertFalse(new File(plain, "child").exists());
        }
    }
}

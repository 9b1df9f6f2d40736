package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileEnumeratorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File root;

    @Before
    public void createTree() throws Exception {
        root = folder.newFolder("root");
        assertTrue(new File(root, "sub/deep").mkdirs());
        for (String name : new String[] {"a.txt", "b.log", "c.bin", "sub/d.txt", "sub/deep/e.log", "sub/f.dat"}) {
            Files.write(new File(root, name).toPath(), new byte[] {1});
        }
    }

    private List<String> walk(String pattern, boolean descend, boolean returnDirs, boolean fullPath) {
        Enumeration<?> files = new FileEnumerator(root.getPath(), pattern, descend, returnDirs, fullPath);
        List<String> names = new ArrayList<>();
        while (files.hasMoreElements()) {
            names.add(root.toPath().relativize(((File) files.nextElement()).toPath()).toString());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void findsMatchingFilesThroughTheWholeTree() {
        assertEquals(Arrays.asList("a.txt", "b.log", "sub/d.txt", "sub/deep/e.log"), walk("*.txt|*.log", true, false, false));
    }

    @Test
    public void directoryFlagsChooseBetweenDescendingAndReturningDirectories() {
        assertEquals(Arrays.asList("a.txt", "b.log", "sub"), walk("*.txt|*.log", false, true, false));
        assertEquals(Arrays.asList("a.txt", "b.log", "sub", "sub/d.txt", "sub/deep", "sub/deep/e.log"),
                walk("*.txt|*.log", true, true, false));
        assertEquals(Arrays.asList("a.txt", "b.log"), walk("*.txt|*.log", false, false, false));
        assertEquals(Arrays.asList("sub/d.txt", "sub/deep/e.log", "sub/f.dat"), walk("*sub*", true, false, true));
    }

    @Test
    public void matchesWildcardsAndAlternatives() {
        FileEnumerator files = new FileEnumerator(root.getPath(), "*", false, false, false);
        assertTrue(files.matches("*.txt|?.log", "x.log"));
        assertTrue(files.matches("a?c", "abc"));
        assertFalse(files.matches("a?c", "abbc"));
        assertFalse(files.matches("*.txt", "x.txt.bak"));
        assertTrue(files.matches("data*.csv", "data2024.csv"));
        assertTrue(files.matches("abc|abd", "abd"));
        assertFalse(files.matches("ab", "abc"));
    }
}

package com.elrorio.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryWalkerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private List<String> walk(File root, boolean recurse, boolean returnDirectories) {
        DirectoryWalker walker = new DirectoryWalker(root.getPath(), "*.txt|*.log", recurse, returnDirectories, false);
        List<String> names = new ArrayList<>();
        while (walker.hasMoreElements()) {
            names.add(root.toPath().relativize(((File) walker.nextElement()).toPath()).toString());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void walksTheTreeReturningMatchingFilesAndOptionallyDirectories() throws Exception {
        File root = folder.newFolder("root");
        assertTrue(new File(root, "sub/deep").mkdirs());
        for (String name : new String[] {"a.txt", "b.log", "c.bin", "sub/d.txt", "sub/deep/e.log", "sub/f.dat"}) {
            Files.write(new File(root, name).toPath(), new byte[] {1});
        }

        assertEquals(Arrays.asList("a.txt", "b.log", "sub/d.txt", "sub/deep/e.log"), walk(root, true, false));
        assertEquals(Arrays.asList("a.txt", "b.log", "sub"), walk(root, false, true));
        assertEquals(Arrays.asList("a.txt", "b.log", "sub", "sub/d.txt", "sub/deep", "sub/deep/e.log"), walk(root, true, true));
        assertEquals(Arrays.asList("a.txt", "b.log"), walk(root, false, false));
    }

    @Test
    public void patternsMatchSingleCharactersStarsAndAnyAlternative() throws Exception {
        DirectoryWalker walker = new DirectoryWalker(folder.getRoot().getPath(), "*", false, false, false);
        assertTrue(walker.matchesPattern("data?.csv", "data7.csv"));
        assertFalse(walker.matchesPattern("data?.csv", "data.csv"));
        assertTrue(walker.matchesPattern("in*.x*ml", "in_2024.xhtml"));
        assertFalse(walker.matchesPattern("in*.xml", "in_2024.xmlx"));
        assertTrue(walker.matchesPattern("*.txt|*.log|report", "report"));
        assertFalse(walker.matchesPattern("*.txt|*.log|report", "report2"));
    }

    @Test
    public void theFilterCanApplyToTheWholePath() throws Exception {
        File root = folder.newFolder("root");
        assertTrue(new File(root, "keep").mkdirs());
        assertTrue(new File(root, "skip").mkdirs());
        Files.write(new File(root, "keep/a.txt").toPath(), new byte[] {1});
        Files.write(new File(root, "skip/b.txt").toPath(), new byte[] {1});

        DirectoryWalker walker = new DirectoryWalker(root.getPath(), "*" + File.separator + "keep" + File.separator + "*",
                true, false, true);
        List<String> names = new ArrayList<>();
        while (walker.hasMoreElements()) {
            names.add(((File) walker.nextElement()).getName());
        }
        assertEquals(Arrays.asList("a.txt"), names);
    }
}

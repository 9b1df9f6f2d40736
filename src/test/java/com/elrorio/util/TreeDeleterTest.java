package com.elrorio.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TreeDeleterTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void emptiesTheTreeButKeepsTheRootExcludedPathsAndTheirParents() throws Exception {
        Path root = temp.getRoot().toPath();
        Path kept = Files.createDirectories(root.resolve("a/keep"));
        Files.createFile(kept.resolve("inside.txt"));
        Files.createFile(root.resolve("a/gone.txt"));
        Path keptFile = Files.createFile(root.resolve("b.txt"));
        Files.createDirectories(root.resolve("c/d"));
        Files.createFile(root.resolve("c/d/e.txt"));

        TreeDeleter.deleteTree(root, kept, keptFile);

        assertTrue(Files.exists(root));
        assertTrue(Files.exists(kept.resolve("inside.txt")));
        assertTrue(Files.exists(keptFile));
        assertFalse(Files.exists(root.resolve("a/gone.txt")));
        assertFalse(Files.exists(root.resolve("c")));
    }
}

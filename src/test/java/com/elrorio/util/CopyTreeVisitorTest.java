package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CopyTreeVisitorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Path tree() throws Exception {
        Path source = folder.newFolder("source").toPath();
        Files.createDirectories(source.resolve("sub/cache"));
        Files.write(source.resolve("a.txt"), "a".getBytes());
        Files.write(source.resolve("sub/b.txt"), "b".getBytes());
        Files.write(source.resolve("sub/cache/c.tmp"), "c".getBytes());
        Files.write(source.resolve("sub/lock"), "l".getBytes());
        return source;
    }

    @Test
    public void copiesTheTreeLeavingOutExcludedDirectoriesAndFiles() throws Exception {
        Path source = tree();
        Path target = folder.getRoot().toPath().resolve("target");
        List<Path> notified = new ArrayList<>();
        CopyTreeVisitor.copyTree(source, target, false, (from, to) -> notified.add(source.relativize(from)),
                source.resolve("sub/cache"), source.resolve("sub/lock"));

        assertEquals("b", new String(Files.readAllBytes(target.resolve("sub/b.txt"))));
        assertTrue(Files.exists(target.resolve("a.txt")));
        assertFalse(Files.exists(target.resolve("sub/cache")));
        assertFalse(Files.exists(target.resolve("sub/lock")));
        assertEquals(2, notified.size());
        assertTrue(Files.exists(source.resolve("sub/b.txt")));
    }

    @Test
    public void aMoveDeletesTheSourceButKeepsExcludedPathsAndTheirParents() throws Exception {
        Path source = tree();
        Path target = folder.getRoot().toPath().resolve("target");
        CopyTreeVisitor.copyTree(source, target, true, FileOperation.DEFAULT, source.resolve("sub/lock"));

        assertTrue(Files.exists(target.resolve("sub/cache/c.tmp")));
        assertFalse(Files.exists(source.resolve("a.txt")));
        assertFalse(Files.exists(source.resolve("sub/cache")));
        assertFalse(Files.exists(source.resolve("sub/b.txt")));
        assertTrue(Files.exists(source.resolve("sub/lock")));
        assertTrue(Files.exists(source));
    }
}

package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryCopierTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void copiesTheTreeExceptExcludedPathsAndReportsEachFile() throws Exception {
        Path source = folder.newFolder("source").toPath();
        Path target = folder.newFolder("target").toPath();
        Files.createDirectories(source.resolve("a/b"));
        Files.createDirectories(source.resolve("skip"));
        Files.write(source.resolve("top.txt"), "top".getBytes(StandardCharsets.UTF_8));
        Files.write(source.resolve("a/b/deep.txt"), "deep".getBytes(StandardCharsets.UTF_8));
        Files.write(source.resolve("a/secret.txt"), "no".getBytes(StandardCharsets.UTF_8));
        Files.write(source.resolve("skip/x.txt"), "no".getBytes(StandardCharsets.UTF_8));

        final List<String> copied = new ArrayList<String>();
        DirectoryCopier.copyTree(source, target, false,
                (from, to) -> copied.add(source.relativize(from) + ">" + target.relativize(to)),
                source.resolve("skip"), source.resolve("a/../a/secret.txt"));

        assertEquals("deep", new String(Files.readAllBytes(target.resolve("a/b/deep.txt")), StandardCharsets.UTF_8));
        assertEquals("top", new String(Files.readAllBytes(target.resolve("top.txt")), StandardCharsets.UTF_8));
        assertFalse(Files.exists(target.resolve("skip")));
        assertFalse(Files.exists(target.resolve("a/secret.txt")));
        assertTrue(Files.exists(source.resolve("top.txt")));
        copied.sort(null);
        assertEquals("[a/b/deep.txt>a/b/deep.txt, top.txt>top.txt]", copied.toString());
    }

    @Test
    public void inMoveModeRemovesMovedFilesAndDirectoriesButKeepsExcludedOnes() throws Exception {
        Path source = folder.newFolder("from").toPath();
        Path target = folder.newFolder("to").toPath();
        Files.createDirectories(source.resolve("gone/sub"));
        Files.createDirectories(source.resolve("kept"));
        Files.write(source.resolve("gone/sub/f.txt"), "f".getBytes(StandardCharsets.UTF_8));
        Files.write(source.resolve("kept/stay.txt"), "s".getBytes(StandardCharsets.UTF_8));
        Files.write(source.resolve("kept/go.txt"), "g".getBytes(StandardCharsets.UTF_8));

        DirectoryCopier.copyTree(source, target, true, (from, to) -> { }, source.resolve("kept/stay.txt"));

        assertTrue(Files.exists(target.resolve("gone/sub/f.txt")));
        assertTrue(Files.exists(target.resolve("kept/go.txt")));
        assertFalse(Files.exists(target.resolve("kept/stay.txt")));
        assertFalse(Files.exists(source.resolve("gone")));
        assertTrue(Files.exists(source.resolve("kept/stay.txt")));
        assertFalse(Files.exists(source.resolve("kept/go.txt")));
    }
}

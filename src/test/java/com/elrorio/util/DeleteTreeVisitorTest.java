package com.elrorio.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeleteTreeVisitorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Path file(Path path) throws Exception {
        Files.createDirectories(path.getParent());
        return Files.write(path, new byte[] {1});
    }

    @Test
    public void emptiesTheTreeButKeepsTheRootAndEveryExcludedPathWithItsParents() throws Exception {
        Path root = folder.getRoot().toPath();
        Path plain = file(root.resolve("a/b/plain.txt"));
        Path kept = file(root.resolve("a/c/kept.txt"));
        Path keptDir = root.resolve("conf");
        Path inKeptDir = file(keptDir.resolve("deep/settings.xml"));
        Path top = file(root.resolve("top.log"));

        // a relative, unnormalized form of an excluded path must still match
        Path excludedFile = root.resolve("a/b/../c/kept.txt");
        DeleteTreeVisitor.deleteTree(root, excludedFile, keptDir);

        assertTrue(Files.isDirectory(root));
        assertFalse(Files.exists(plain));
        assertFalse(Files.exists(root.resolve("a/b")));
        assertFalse(Files.exists(top));
        assertTrue(Files.exists(kept));
        assertTrue(Files.exists(inKeptDir));
    }
}

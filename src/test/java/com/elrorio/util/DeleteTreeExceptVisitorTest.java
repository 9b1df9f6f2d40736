package com.elrorio.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeleteTreeExceptVisitorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Path file(Path path) throws Exception {
        Files.createDirectories(path.getParent());
        return Files.write(path, new byte[] {1});
    }

    @Test
    public void deletesEverythingUnderTheRootExceptKeptFilesKeptDirectoriesAndTheirParents() throws Exception {
        Path root = folder.getRoot().toPath();
        Path old = file(root.resolve("lib/old.jar"));
        Path license = file(root.resolve("etc/license.dat"));
        Path logs = root.resolve("logs");
        Path log = file(logs.resolve("2026/server.log"));
        Path emptyDir = Files.createDirectories(root.resolve("tmp/cache"));

        DeleteTreeExceptVisitor.deleteTreeExcept(root, license, logs);

        assertTrue(Files.isDirectory(root));
        assertFalse(Files.exists(old));
        assertFalse(Files.exists(root.resolve("lib")));
        assertFalse(Files.exists(emptyDir.getParent()));
        assertTrue(Files.exists(license));
        assertTrue(Files.exists(log));
    }
}

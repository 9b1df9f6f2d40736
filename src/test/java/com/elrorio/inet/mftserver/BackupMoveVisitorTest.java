package com.elrorio.inet.mftserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BackupMoveVisitorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void movesTheOldInstallationIntoTheBackupButLeavesTheCurrentAndBackupDirectories() throws Exception {
        Path target = folder.newFolder("install").toPath();
        Files.write(target.resolve("server.jar"), "old".getBytes(StandardCharsets.US_ASCII));
        Files.createDirectories(target.resolve("lib"));
        Files.write(target.resolve("lib/a.jar"), "lib".getBytes(StandardCharsets.US_ASCII));
        Path current = Files.createDirectories(target.resolve("updates/current"));
        Files.write(current.resolve("new.jar"), "new".getBytes(StandardCharsets.US_ASCII));
        Path backup = Files.createDirectories(target.resolve("backup"));

        Files.walkFileTree(target, new BackupMoveVisitor(null, target, current, backup));

        assertArrayEquals("old".getBytes(StandardCharsets.US_ASCII), Files.readAllBytes(backup.resolve("server.jar")));
        assertArrayEquals("lib".getBytes(StandardCharsets.US_ASCII), Files.readAllBytes(backup.resolve("lib/a.jar")));
        assertFalse(Files.exists(target.resolve("server.jar")));
        assertFalse(Files.exists(target.resolve("lib")));
        assertTrue(Files.exists(current.resolve("new.jar")));
        assertFalse(Files.exists(backup.resolve("updates")));
        assertFalse(Files.exists(backup.resolve("backup")));
    }
}

package com.elrorio.inet.mft.management.server.misc;

import com.elrorio.util.event.CommonEventContext;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class FileBackupServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** On reopening, the W3C header goes only into an empty backup file, so a non-empty one is appended to unchanged; a missing directory is created. */
    @Test
    public void writesHeaderOnlyIntoEmptyFiles() throws Exception {
        File dir = new File(folder.getRoot(), "a/b");
        assertTrue(dir.mkdirs());
        File empty = new File(dir, "backup_empty.log");
        File full = new File(dir, "backup_full.log");
        assertTrue(empty.createNewFile());
        Files.write(full.toPath(), "kept\n".getBytes(StandardCharsets.UTF_8));

        new FileBackupService(new CommonEventContext(), dir.getPath(), false);
        assertTrue(read(empty).startsWith("#Version: "));
        assertTrue(read(empty).contains("#Fields: "));
        assertEquals("kept\n", read(full));

        File created = new File(folder.getRoot(), "new/dir");
        new FileBackupService(new CommonEventContext(), created.getPath(), false);
        assertTrue(created.isDirectory());
    }
}

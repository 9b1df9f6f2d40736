package com.elrorio.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File file(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    @Test
    public void movesADirectoryTreeIntoTheDestinationAndRemovesTheSource() throws Exception {
        File source = folder.newFolder("outgoing");
        file(source, "a.txt", "alpha");
        File nested = new File(source, "deep");
        assertTrue(nested.mkdir());
        file(nested, "b.bin", "beta");
        File target = folder.newFolder("archive");

        new FileUtils().move(source, target);
        assertFalse(source.exists());
        assertArrayEquals("alpha".getBytes(StandardCharsets.US_ASCII),
                Files.readAllBytes(new File(target, "outgoing/a.txt").toPath()));
        assertTrue(new File(target, "outgoing/deep/b.bin").isFile());
    }

    @Test
    public void deletesFilesMatchingAWildcardIgnoringCaseButNotDirectories() throws Exception {
        File dir = folder.newFolder();
        file(dir, "report.TXT", "1");
        file(dir, "notes.txt", "2");
        file(dir, "reportXtxt", "3");
        File sub = new File(dir, "old.txt");
        assertTrue(sub.mkdir());

        new FileUtils().delete(dir, "*.txt");
        assertFalse(new File(dir, "report.TXT").exists());
        assertFalse(new File(dir, "notes.txt").exists());
        assertTrue(new File(dir, "reportXtxt").exists());
        assertTrue(sub.isDirectory());
    }

    @Test
    public void withAgeCheckingKeepsRecentFilesAndTheDirectoriesHoldingThem() throws Exception {
        File root = folder.newFolder();
        File oldDir = new File(root, "old");
        File newDir = new File(root, "new");
        assertTrue(oldDir.mkdir() && newDir.mkdir());
        long tenDaysAgo = System.currentTimeMillis() - 10L * 24 * 60 * 60 * 1000;
        assertTrue(file(oldDir, "stale.log", "x").setLastModified(tenDaysAgo));
        File fresh = file(newDir, "fresh.log", "y");

        FileUtils utils = new FileUtils();
        utils.setVerifyFileDate(true);
        utils.setOlderThanDays(7);
        utils.cleanDirectory(root);
        assertFalse(oldDir.exists());
        assertTrue(fresh.exists());
    }
}

package com.elrorio.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.elrorio.FileCopiedEvent;
import com.elrorio.FileDeletedEvent;
import com.elrorio.FileListener;
import com.elrorio.FileRenamedEvent;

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

    @Test
    public void appendsFilesInOrderAndRefusesDirectories() throws Exception {
        File dir = folder.newFolder();
        File target = file(dir, "all.txt", "0");
        FileUtils utils = new FileUtils();
        utils.append(new File[] {file(dir, "a", "ab"), null, file(dir, "b", "cd")}, target);
        utils.append("ef".getBytes(StandardCharsets.US_ASCII), target);
        assertEquals("0abcdef", new String(utils.getContents(target), StandardCharsets.US_ASCII));

        try {
            utils.append(dir, target);
            fail();
        } catch (java.io.IOException e) {
            assertEquals("Unable to append from source directory " + dir.getAbsolutePath(), e.getMessage());
        }
        try {
            utils.append(target, dir);
            fail();
        } catch (java.io.IOException e) {
            assertEquals("Unable to append to destination directory " + dir.getAbsolutePath(), e.getMessage());
        }
    }

    @Test
    public void copiesFilesIntoDirectoriesKeepingNameAndDateAndTellsListeners() throws Exception {
        File dir = folder.newFolder("src");
        File source = file(dir, "a.txt", "alpha");
        assertTrue(source.setLastModified(1000000000000L));
        File target = folder.newFolder("dst");
        final List<String> events = new ArrayList<String>();
        FileListener listener = new FileListener() {
            public void fileCopied(FileCopiedEvent e) {
                events.add(e.getSource() + ">" + e.getDestination());
            }

            public void fileDeleted(FileDeletedEvent e) {
                events.add("-" + e.getFile());
            }

            public void fileRenamed(FileRenamedEvent e) {
                events.add("renamed");
            }
        };
        FileUtils utils = new FileUtils();
        utils.addFileUtilsListener(listener);

        utils.copy(source, target);
        File copy = new File(target, "a.txt");
        assertEquals("alpha", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.US_ASCII));
        assertEquals(1000000000000L, copy.lastModified());
        assertEquals(1, events.size());
        assertEquals(source.getAbsolutePath() + ">" + copy.getAbsolutePath(), events.get(0));

        utils.delete(copy);
        assertEquals("-" + copy.getAbsolutePath(), events.get(1));

        utils.removeFileUtilsListener(listener);
        utils.copy(dir, target);
        assertTrue(new File(target, "src/a.txt").isFile());
        assertEquals(2, events.size());

        File flat = folder.newFolder("flat");
        utils.copyDirToDir(dir, flat, false);
        assertTrue(new File(flat, "a.txt").isFile());

        try {
            utils.copy(dir, source);
            fail();
        } catch (java.io.IOException e) {
            assertEquals("Cannot copy directory " + dir.getAbsolutePath() + " to file " + source.getAbsolutePath(),
                    e.getMessage());
        }
        try {
            utils.move(new File(dir, "missing"), target);
            fail();
        } catch (java.io.IOException e) {
            assertEquals("Source file " + new File(dir, "missing").getAbsolutePath() + " does not exist", e.getMessage());
        }
    }
}

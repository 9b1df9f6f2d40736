package com.elrorio.inet.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaFileTest {

    private static final JFileFilter TXT = new JFileFilter() {
        public boolean accepts(JFile file) {
            throw new AssertionError("only names are given to the filter");
        }

        public boolean accepts(String filename) {
            return filename.endsWith(".txt");
        }
    };

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void childrenResolveAgainstTheParentAndOnlyJavaFilesAreAccepted() throws IOException {
        File root = temp.getRoot();
        JavaFile parent = new JavaFile(root.getPath());
        JavaFile child = new JavaFile(parent, "a.txt");
        assertEquals(new File(root, "a.txt").getAbsolutePath(), child.getPath());
        assertEquals(root.getAbsolutePath(), child.getParentFile().getPath());
        assertNull(new JavaFile("bare").getParentFile());
        try {
            child.renameTo(null);
            fail("a destination that is no JavaFile must be refused");
        } catch (IllegalArgumentException expected) {
        }
        try {
            child.createNewLink(parent);
            fail("links are not supported");
        } catch (IOException expected) {
        }
    }

    @Test
    public void listsOnlyAcceptedNamesAndRefusesAPlainFile() throws IOException {
        temp.newFile("a.txt");
        temp.newFile("b.log");
        temp.newFolder("c.txt");
        JavaFile dir = new JavaFile(temp.getRoot().getPath());
        JFile[] txt = dir.listFiles(TXT);
        assertEquals(2, txt.length);
        String[] names = {txt[0].getFilename(), txt[1].getFilename()};
        Arrays.sort(names);
        assertEquals(Arrays.asList("a.txt", "c.txt"), Arrays.asList(names));
        try {
            new JavaFile(dir, "a.txt").listFiles(TXT);
            fail("a plain file has no list");
        } catch (IOException expected) {
        }
    }

    @Test
    public void reportsModificationTimeInWholeSecondsAndRenames() throws IOException {
        File f = temp.newFile("t.dat");
        assertTrue(f.setLastModified(1500000001999L));
        JavaFile file = new JavaFile(f.getPath());
        assertEquals(1500000001L, file.getModificationTime());
        JavaFile target = new JavaFile(new JavaFile(temp.getRoot().getPath()), "u.dat");
        file.renameTo(target);
        assertFalse(f.exists());
        assertTrue(target.exists());
    }

    @Test
    public void aDirectoryThatCannotBeMadeIsReported() {
        try {
            new JavaFile(new File(temp.getRoot(), "missing/dir").getPath()).createNewDirectory();
            fail("a directory under a missing parent is not made");
        } catch (IOException expected) {
        }
    }
}

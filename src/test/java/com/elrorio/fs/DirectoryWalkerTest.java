package com.elrorio.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryWalkerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String root;

    @Before
    public void createTree() throws IOException {
        folder.newFile("a.txt");
        folder.newFile("b.log");
        folder.newFolder("sub", "deep");
        folder.newFile("sub/c.txt");
        folder.newFile("sub/deep/d.txt");
        root = folder.getRoot().getCanonicalPath();
    }

    private Set<String> walk(String pattern, boolean recurse, boolean directories) {
        Set<String> found = new TreeSet<String>();
        DirectoryWalker walker = new DirectoryWalker(root, pattern, recurse, directories, false);
        while (walker.hasMoreElements()) {
            found.add(((File) walker.nextElement()).getPath().substring(root.length() + 1).replace(File.separatorChar, '/'));
        }
        return found;
    }

    @Test
    public void findsMatchingFilesInAllSubdirectoriesOrOnlyTheTopLevel() {
        assertEquals("[a.txt, sub/c.txt, sub/deep/d.txt]", walk("*.txt", true, false).toString());
        assertEquals("[a.txt, b.log]", walk("*.txt|*.log", false, false).toString());
        assertEquals("[b.log, sub]", walk("*.log", false, true).toString());
        assertEquals("[a.txt, b.log, sub, sub/c.txt, sub/deep, sub/deep/d.txt]", walk("*", true, true).toString());
    }

    @Test
    public void matchesWildcardsAndAlternativesAgainstTheWholeName() {
        DirectoryWalker walker = new DirectoryWalker(root, "*", false, false, false);

        assertTrue(walker.matchesPattern("?.txt|*.log", "a.txt"));
        assertTrue(walker.matchesPattern("?.txt|*.log", "server.log"));
        assertFalse(walker.matchesPattern("?.txt|*.log", "ab.txt"));
        assertTrue(walker.matchesPattern("re*rt.*", "report.pdf"));
        assertFalse(walker.matchesPattern("*.TXT", "a.txt"));
        assertFalse(walker.matchesPattern("*.txt", "a.txt.bak"));
    }
}

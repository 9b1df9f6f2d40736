package com.elrorio.inet.mft.subsystems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileIteratorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static List<String> walk(Iterator<FileEntry> files, File root) {
        List<String> paths = new ArrayList<>();
        while (files.hasNext()) {
            FileEntry entry = files.next();
            paths.add(entry.getPath().substring(root.getPath().length() + 1) + (entry.isDirectory() ? "/" : ""));
        }
        return paths;
    }

    @Test
    public void walksTheTreeDepthFirstOnlyWhenRecursive() throws Exception {
        File root = folder.getRoot();
        new File(root, "in/archive").mkdirs();
        new File(root, "empty").mkdir();
        new File(root, "in/a.csv").createNewFile();
        new File(root, "in/archive/old.csv").createNewFile();
        new File(root, "top.txt").createNewFile();

        List<String> all = walk(new FileIterator(root, true), root);
        // every directory is followed by its own entries
        int in = all.indexOf("in/");
        assertTrue(all.toString(), all.subList(in + 1, in + 4).containsAll(List.of("in/a.csv", "in/archive/", "in/archive/old.csv")));
        assertEquals(all.indexOf("in/archive/") + 1, all.indexOf("in/archive/old.csv"));
        Collections.sort(all);
        assertEquals(List.of("empty/", "in/", "in/a.csv", "in/archive/", "in/archive/old.csv", "top.txt"), all);

        List<String> top = walk(new FileIterator(root, false), root);
        Collections.sort(top);
        assertEquals(List.of("empty/", "in/", "top.txt"), top);
        assertFalse(new FileIterator(new File(root, "missing"), true).hasNext());
    }
}

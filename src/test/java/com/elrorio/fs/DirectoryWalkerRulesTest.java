package com.elrorio.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryWalkerRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void nextElementAloneWalksTheTreeAndThenGivesNull() throws Exception {
        File root = folder.newFolder("root");
        assertEquals(true, new File(root, "sub").mkdir());
        Files.write(new File(root, "a.txt").toPath(), new byte[] {1});
        Files.write(new File(root, "sub/b.txt").toPath(), new byte[] {1});
        Files.write(new File(root, "sub/c.bin").toPath(), new byte[] {1});

        DirectoryWalker walker = new DirectoryWalker(root.getPath(), "*.txt", true, false, false);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(((File) walker.nextElement()).getName());
        }
        Collections.sort(names);
        assertEquals(Arrays.asList("a.txt", "b.txt"), names);
        assertNull(walker.nextElement());
        assertFalse(walker.hasMoreElements());
    }
}

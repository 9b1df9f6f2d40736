package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileEnumeratorRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void nextElementFindsTheNextMatchByItselfAndAnEndedWalkStaysEnded() throws Exception {
        File only = folder.newFile("only.txt");
        folder.newFile("skip.log");
        FileEnumerator files = new FileEnumerator(folder.getRoot().getPath(), "*.txt", true, false, false);

        assertEquals(only.getCanonicalFile(), ((File) files.nextElement()).getCanonicalFile());
        assertFalse(files.hasMoreElements());
        assertFalse(files.hasMoreElements());
    }
}

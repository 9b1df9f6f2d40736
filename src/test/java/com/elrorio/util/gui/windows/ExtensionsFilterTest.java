package com.elrorio.util.gui.windows;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExtensionsFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The filter lets folders through, accepts files ending in one of its extensions and refuses other files. */
    @Test
    public void acceptsFoldersAndMatchingFiles() throws Exception {
        FileSelectionDialog$ExtensionsFilter filter =
                new FileSelectionDialog$ExtensionsFilter("Images", new String[]{".png", ".gif"});
        assertTrue(filter.accept(folder.newFolder("pictures.txt")));
        assertTrue(filter.accept(folder.newFile("logo.png")));
        assertTrue(filter.accept(folder.newFile("anim.gif")));
        assertFalse(filter.accept(folder.newFile("notes.txt")));
        assertFalse(filter.accept(new File(folder.getRoot(), "missing.png")));
    }

    /** Without extensions the filter accepts every file. */
    @Test
    public void noExtensionsAcceptsAll() throws Exception {
        assertTrue(new FileSelectionDialog$ExtensionsFilter("All", null).accept(folder.newFile("notes.txt")));
    }
}

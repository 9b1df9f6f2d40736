package com.elrorio.inet.mftserver.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.util.NotFoundException;
import com.elrorio.util.WrappedException;

import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebLogoFileStorageTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    // Reading and writing the logo go through StreamUtils, whose string table is emptied here, so
    // only the lookup that finds no logo file is tested.
    @Test
    public void reportsNotFoundWhenNoLogoFileExists() {
        Path custom = temp.getRoot().toPath().resolve("logo.png");
        Path fallback = temp.getRoot().toPath().resolve("default-logo.png");
        try {
            new WebLogoFileStorage(custom, fallback).getLogo();
            fail("no logo file");
        } catch (WrappedException e) {
            assertEquals(NotFoundException.class, e.getClass());
        }
    }
}

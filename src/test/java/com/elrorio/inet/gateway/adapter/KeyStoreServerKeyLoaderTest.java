package com.elrorio.inet.gateway.adapter;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeyStoreServerKeyLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void missingKeyStoreGivesNoKeys() throws Exception {
        File missing = new File(folder.getRoot(), "absent.jks");
        assertTrue(new KeyStoreServerKeyLoader(missing.toPath(), "store", "key").loadKeys().isEmpty());
    }
}

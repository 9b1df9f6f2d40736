package com.pelvonia.asteria.mc.webapi.util.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesConfigurationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String savedHome;

    @Before
    public void pointTheDataHomeAtATemporaryFolder() {
        savedHome = System.getProperty("asteria.data.home");
        System.setProperty("asteria.data.home", tmp.getRoot().getAbsolutePath());
    }

    @After
    public void restoreTheDataHome() {
        if (savedHome == null) {
            System.clearProperty("asteria.data.home");
        } else {
            System.setProperty("asteria.data.home", savedHome);
        }
    }

    private File conf(String name) {
        return new File(tmp.getRoot(), "system/conf/" + name);
    }

    @Test
    public void readsTheDeployedFileAndWritesChangesBackToIt() throws Exception {
        conf("x").getParentFile().mkdirs();
        Files.write(conf("c27b-settings.properties").toPath(), "port=8080\n".getBytes(StandardCharsets.ISO_8859_1));
        PropertiesConfiguration configuration = new PropertiesConfiguration("c27b-settings.properties");
        assertTrue(configuration.exists());
        assertEquals("8080", configuration.getProperties().getProperty("port"));

        configuration.getProperties().setProperty("host", "localhost");
        configuration.write();
        Properties stored = new Properties();
        try (InputStream in = new FileInputStream(conf("c27b-settings.properties"))) {
            stored.load(in);
        }
        assertEquals("8080", stored.getProperty("port"));
        assertEquals("localhost", stored.getProperty("host"));
    }

    @Test
    public void missingFileIsReportedAndWritingCreatesIt() throws Exception {
        PropertiesConfiguration configuration = new PropertiesConfiguration("c27b-absent.properties");
        assertFalse(configuration.exists());
        assertTrue(configuration.getProperties().isEmpty());
        configuration.getProperties().setProperty("k", "v");
        configuration.write();
        assertTrue(conf("c27b-absent.properties").isFile());
    }

    @Test
    public void unreadableOrUnwritableFileGivesItsErrorCode() throws Exception {
        // a directory in place of the file cannot be read or written
        conf("c27b-dir.properties").mkdirs();
        try {
            new PropertiesConfiguration("c27b-dir.properties");
            fail();
        } catch (ConfigurationException expected) {
            assertEquals(5001, expected.getCode());
        }

        PropertiesConfiguration later = new PropertiesConfiguration("c27b-later.properties");
        conf("c27b-later.properties").mkdirs();
        try {
            later.write();
            fail();
        } catch (ConfigurationException expected) {
            assertEquals(5002, expected.getCode());
        }
    }
}

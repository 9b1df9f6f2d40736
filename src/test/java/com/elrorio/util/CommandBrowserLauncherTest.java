package com.elrorio.util;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import java.net.URL;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CommandBrowserLauncherTest {

    @Before
    public void unixCommandsOnly() {
        Assume.assumeTrue(java.io.File.separatorChar == '/');
    }

    @Test
    public void availableOnlyWhenTheProbeCommandRunsAndSucceeds() {
        assertTrue(new CommandBrowserLauncher("true", "true {0}").isAvailable());
        assertFalse(new CommandBrowserLauncher("false", "true {0}").isAvailable());
        assertFalse(new CommandBrowserLauncher("no-such-command-c27b", "true {0}").isAvailable());
    }

    @Test
    public void openRunsThePatternWithTheUrlAndReportsFailures() throws Exception {
        URL url = new URL("http://localhost/index.html");
        new CommandBrowserLauncher("true", "true {0}").open(url);
        try {
            new CommandBrowserLauncher("true", "no-such-command-c27b {0}").open(url);
            fail();
        } catch (StorageException expected) {
        }
    }
}

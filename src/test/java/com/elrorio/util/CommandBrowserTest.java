package com.elrorio.util;

import com.elrorio.util.browser.Browser;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import java.net.URL;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CommandBrowserTest {

    @Before
    public void unixCommandsOnly() {
        Assume.assumeTrue(java.io.File.separatorChar == '/');
    }

    @Test
    public void availableOnlyWhenTheProbeCommandRunsAndSucceeds() {
        assertTrue(new CommandBrowser("true", "true {0}").isAvailable());
        assertFalse(new CommandBrowser("false", "true {0}").isAvailable());
        assertFalse(new CommandBrowser("no-such-command-c27b", "true {0}").isAvailable());
    }

    @Test
    public void displayRunsThePatternWithTheUrlAndReportsFailures() throws Exception {
        URL url = new URL("http://localhost/index.html");
        new CommandBrowser("true", "true {0}").display(url);
        try {
            new CommandBrowser("true", "no-such-command-c27b {0}").display(url);
            fail();
        } catch (Browser.BrowserException expected) {
        }
    }
}

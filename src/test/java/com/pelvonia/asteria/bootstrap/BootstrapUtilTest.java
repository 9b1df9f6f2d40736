package com.pelvonia.asteria.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

public class BootstrapUtilTest {

    @Test
    public void classPathJoinsTheEntriesWithThePathSeparator() {
        assertEquals("", BootstrapUtil.getClassPath(new String[0]));
        assertEquals("./lib/*", BootstrapUtil.getClassPath(new String[] {"./lib/*"}));
        assertEquals("a.jar" + File.pathSeparator + "b.jar" + File.pathSeparator + "c.jar",
                BootstrapUtil.getClassPath(new String[] {"a.jar", "b.jar", "c.jar"}));
    }

    @Test
    public void bootDirectoryIsOnlyFoundWhenLoadedFromAJar() {
        // the test runs from a classes directory, not from the bootstrap jar
        try {
            BootstrapUtil.getBootDir();
            fail();
        } catch (IOException expected) {
            assertEquals("Faild to get boot directory.", expected.getMessage());
        }
    }
}

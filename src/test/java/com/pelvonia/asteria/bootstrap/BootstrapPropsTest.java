package com.pelvonia.asteria.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BootstrapPropsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File bootDirWith(String properties) throws IOException {
        File bootDir = folder.newFolder();
        File bin = new File(bootDir, "bin");
        bin.mkdir();
        Files.write(new File(bin, "bootstrap.properties").toPath(), properties.getBytes(StandardCharsets.UTF_8));
        return bootDir;
    }

    @Test
    public void usesDefaultsWithoutAFileAndDerivesTheServerPortFromTheBase() throws Exception {
        BootstrapProps defaults = new BootstrapProps(folder.newFolder());
        assertEquals("java", defaults.getJavaPath());
        assertEquals(28080, defaults.getPortNo());
        assertTrue(defaults.isExecuteInitialSetting());

        BootstrapProps props = new BootstrapProps(bootDirWith(
                "java.path=/opt/jre/bin/java\nport.base.no=30000\nexecute.initial.settings=no\ndata.dir=/var/asteria\n"));
        assertEquals("/opt/jre/bin/java", props.getJavaPath());
        assertEquals(30000, props.getBasePortNo());
        assertEquals(38080, props.getPortNo());
        assertEquals("/var/asteria", props.getDataDir());
        assertFalse(props.isExecuteInitialSetting());
    }

    @Test(expected = IOException.class)
    public void refusesAFileWithoutTheJavaPath() throws Exception {
        new BootstrapProps(bootDirWith("port.base.no=30000\n"));
    }
}

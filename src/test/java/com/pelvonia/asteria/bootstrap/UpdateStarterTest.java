package com.pelvonia.asteria.bootstrap;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpdateStarterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void runsTheUpdaterWithTheWaitTimeAndANullDataDirectoryWhenNoneIsSet() throws Exception {
        File install = folder.newFolder("install");
        File updater = new File(install, "updater");
        updater.mkdir();
        new File(install, "bin").mkdir();
        Files.write(new File(install, "bin/bootstrap.properties").toPath(),
                ("java.path=" + WarpStarterTest.fakeJava(folder).getPath() + "\n").getBytes());

        UpdateStarter starter = new UpdateStarter(new BootstrapProps(install), install, new String[0]);
        starter.setWaitTime(5000);
        assertEquals(Arrays.asList(updater.getCanonicalPath(), "-cp", "./lib/*", "com.pelvonia.asteria.update.Updater",
                "5000", "\"" + install.getCanonicalPath() + "\"", "null", "server", "patch"),
                WarpStarterTest.output(starter.startProcess("server", "patch", false)));
    }
}

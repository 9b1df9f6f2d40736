package com.pelvonia.asteria.bootstrap;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InitialSettingStarterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A stand-in for the java launcher that prints its working directory and its arguments. */
    private File fakeJava() throws Exception {
        File script = folder.newFile("java");
        Files.write(script.toPath(), "#!/bin/sh\npwd\nfor a in \"$@\"; do echo \"$a\"; done\n".getBytes());
        script.setExecutable(true);
        return script;
    }

    private static List<String> output(Process process) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            for (int b = in.read(); b >= 0; b = in.read()) {
                out.write(b);
            }
        }
        assertEquals(0, process.waitFor());
        return Arrays.asList(out.toString("UTF-8").split("\n"));
    }

    private File install(String dataDirLine) throws Exception {
        File install = folder.newFolder("install");
        new File(install, "server").mkdir();
        File boot = new File(install, "bin");
        boot.mkdir();
        Files.write(new File(boot, "bootstrap.properties").toPath(), ("java.path="
                + fakeJava().getPath() + "\n" + dataDirLine).getBytes(StandardCharsets.UTF_8));
        return install;
    }

    @Test
    public void withADataDirectoryRunsTheInitialSettingWithQuotedInstallAndDataPaths() throws Exception {
        File data = folder.newFolder("data");
        File install = install("data.dir=" + data.getPath() + "\n");
        InitialSettingStarter starter = new InitialSettingStarter(new BootstrapProps(install), install, new String[] {"-Xms8m"});
        assertEquals(Arrays.asList(new File(install, "server").getCanonicalPath(), "-Djava.endorsed.dirs=./lib/endorsed",
                "-Djava.library.path=./bin", "-Xms8m", "-cp", "./lib/*" + File.pathSeparator + "./lib/ext/*",
                "com.pelvonia.asteria.framework.MainInitialSetting", "initialsetting.ifx",
                "\"" + install.getCanonicalPath() + "\"", "\"" + data.getCanonicalPath() + "\""),
                output(starter.startProcess()));
    }

    @Test
    public void withoutADataDirectoryUsesTheNoDataSettingAndPassesNull() throws Exception {
        File install = install("");
        InitialSettingStarter starter = new InitialSettingStarter(new BootstrapProps(install), install, new String[0]);
        assertEquals(Arrays.asList(new File(install, "server").getCanonicalPath(), "-Djava.endorsed.dirs=./lib/endorsed",
                "-Djava.library.path=./bin", "-cp", "./lib/*" + File.pathSeparator + "./lib/ext/*",
                "com.pelvonia.asteria.framework.MainInitialSetting", "initialsettingnodata.ifx",
                "\"" + install.getCanonicalPath() + "\"", "null"),
                output(starter.startProcess()));
    }
}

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

public class WarpStarterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A stand-in for the java launcher that prints its working directory and its arguments. */
    static File fakeJava(TemporaryFolder folder) throws Exception {
        File script = folder.newFile("java");
        Files.write(script.toPath(), "#!/bin/sh\npwd\nfor a in \"$@\"; do echo \"$a\"; done\n".getBytes());
        script.setExecutable(true);
        return script;
    }

    static List<String> output(Process process) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            for (int b = in.read(); b >= 0; b = in.read()) {
                out.write(b);
            }
        }
        assertEquals(0, process.waitFor());
        return Arrays.asList(out.toString("UTF-8").split("\n"));
    }

    @Test
    public void startsTheMonitorInTheServerDirectoryWithTheOptionsAndTheDataHome() throws Exception {
        File install = folder.newFolder("install");
        File server = new File(install, "server");
        server.mkdir();
        File data = folder.newFolder("data dir");
        File boot = new File(install, "bin");
        boot.mkdir();
        Files.write(new File(boot, "bootstrap.properties").toPath(), ("java.path=" + fakeJava(folder).getPath()
                + "\ndata.dir=" + data.getPath() + "\n").getBytes(StandardCharsets.UTF_8));

        WarpStarter starter = new WarpStarter(new BootstrapProps(install), install, new String[] {"-Xmx1g"});
        assertEquals(Arrays.asList(server.getCanonicalPath(), "-Djava.endorsed.dirs=./lib/endorsed",
                "-Djava.library.path=./bin", "-Xmx1g", "-cp", "./lib/*:./lib/ext/*",
                "com.pelvonia.asteria.monitor.Startup", "-options",
                "-addjavaoptions:-Djava.endorsed.dirs=./lib/endorsed", "-addjavaoptions:-Djava.library.path=./bin",
                "\"-addjavaoptions:-Dasteria.data.home=\\\"" + data.getCanonicalPath() + "\\\"\""),
                output(starter.startProcess()));
    }
}

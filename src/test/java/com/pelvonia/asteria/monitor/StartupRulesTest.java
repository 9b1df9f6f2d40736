package com.pelvonia.asteria.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartupRulesTest {

    public static class Target {
        public static void main(String[] args) {
            System.out.println("ran " + String.join(",", args));
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void jar(File file, Class<?>... classes) throws Exception {
        file.getParentFile().mkdirs();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file))) {
            for (Class<?> type : classes) {
                String name = type.getName().replace('.', '/') + ".class";
                out.putNextEntry(new JarEntry(name));
                try (InputStream in = type.getClassLoader().getResourceAsStream(name)) {
                    out.write(in.readAllBytes());
                }
                out.closeEntry();
            }
        }
    }

    private String launch(File startupJar, String... args) throws Exception {
        String[] command = new String[args.length + 4];
        command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        command[1] = "-cp";
        command[2] = startupJar.getPath();
        command[3] = Startup.class.getName();
        System.arraycopy(args, 0, command, 4, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return output.trim();
    }

    @Test
    public void takesJarsFromExtButNeverFromTheServiceLibOfAsf() throws Exception {
        File root = folder.getRoot();
        File startup = new File(root, "one/lib/startup.jar");
        jar(startup, Startup.class, Startup.JarFilenameFilter.class);
        jar(new File(root, "one/lib/ext/target.zip"), Target.class);
        assertEquals("ran x,y", launch(startup, Target.class.getName(), "asf", "-options", "x", "y"));

        File other = new File(root, "two/lib/startup.jar");
        jar(other, Startup.class, Startup.JarFilenameFilter.class);
        jar(new File(root, "two/services/asf/lib/target.jar"), Target.class);
        String output = launch(other, Target.class.getName(), "asf");
        assertTrue(output, output.contains("ClassNotFoundException"));
    }
}

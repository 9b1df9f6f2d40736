package com.pelvonia.asteria.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartupTest {

    /** The class the launcher starts; it stands only in the service's lib directory. */
    public static class Target {
        public static void main(String[] args) {
            System.out.println("started " + String.join(",", args));
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startsTheNamedClassFromTheServiceLibWithTheOptionsArguments() throws Exception {
        File root = folder.getRoot();
        File lib = new File(root, "lib");
        File serviceLib = new File(root, "services/svc/lib");
        lib.mkdirs();
        serviceLib.mkdirs();
        jar(new File(lib, "startup.jar"), Startup.class, Startup.JarFilenameFilter.class);
        jar(new File(serviceLib, "target.jar"), Target.class);

        Process process = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", new File(lib, "startup.jar").getPath(),
                Startup.class.getName(), Target.class.getName(), "svc", "-options", "a", "b")
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();

        assertEquals("started a,b", output.trim());
    }

    @Test
    public void startsFromAnInstallFolderWhoseNameHasAPlusSign() throws Exception {
        File root = folder.newFolder("c++");
        File lib = new File(root, "lib");
        File serviceLib = new File(root, "services/svc/lib");
        lib.mkdirs();
        serviceLib.mkdirs();
        jar(new File(lib, "startup.jar"), Startup.class, Startup.JarFilenameFilter.class);
        jar(new File(serviceLib, "target.jar"), Target.class);

        Process process = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", new File(lib, "startup.jar").getPath(),
                Startup.class.getName(), Target.class.getName(), "svc", "-options", "x")
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();

        assertEquals("started x", output.trim());
    }

    private static void jar(File file, Class<?>... classes) throws Exception {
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

    @Test
    public void onlyJarAndZipFilesAreTakenIgnoringCase() {
        Startup.JarFilenameFilter filter = new Startup.JarFilenameFilter();
        File dir = folder.getRoot();
        assertTrue(filter.accept(dir, "a.jar"));
        assertTrue(filter.accept(dir, "b.ZIP"));
        assertTrue(filter.accept(dir, "c.tar.Jar"));
        assertFalse(filter.accept(dir, "jar"));
        assertFalse(filter.accept(dir, "d.jar."));
        assertFalse(filter.accept(dir, "e.jar.bak"));
    }
}

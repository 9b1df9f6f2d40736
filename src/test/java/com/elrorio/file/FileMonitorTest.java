package com.elrorio.file;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileMonitorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private PrintStream originalOut;

    @Before
    public void captureConsole() {
        originalOut = System.out;
        System.setOut(new PrintStream(console, true));
    }

    @After
    public void restoreConsole() {
        System.setOut(originalOut);
    }

    private static Thread thread(FileMonitor monitor) throws Exception {
        Field field = FileMonitor.class.getDeclaredField("monitor");
        field.setAccessible(true);
        return (Thread) field.get(monitor);
    }

    private boolean printed(String text) {
        synchronized (console) {
            return console.toString().contains(text);
        }
    }

    private boolean waitFor(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !printed(text); i++) {
            Thread.sleep(10);
        }
        return printed(text);
    }

    @Test
    public void missingFileEndsTheMonitor() throws Exception {
        FileMonitor monitor = new FileMonitor(new File(folder.getRoot(), "absent.txt"), 10);
        monitor.start();
        Thread thread = thread(monitor);
        thread.join(2000);
        assertFalse(thread.isAlive());
        assertTrue(printed("!!!File no longer exists!!!"));
    }

    @Test
    public void reportsAChangedModificationTimeUntilStopped() throws Exception {
        File file = folder.newFile("watched.txt");
        file.setLastModified(1000000000000L);
        FileMonitor monitor = new FileMonitor(file, 10);
        monitor.start();
        Thread thread = thread(monitor);
        try {
            assertTrue(waitFor("Checking file"));
            Thread.sleep(30);
            assertFalse(printed("modified"));
            file.setLastModified(1000000005000L);
            assertTrue(waitFor("!!!File has been modified!!!"));
        } finally {
            monitor.stop();
            thread.join(2000);
        }
        assertFalse(thread.isAlive());
    }

    @Test
    public void stopRightAfterStartEndsTheMonitor() throws Exception {
        FileMonitor monitor = new FileMonitor(folder.newFile("quick.txt"), 10);
        monitor.start();
        monitor.stop();
        Thread thread = thread(monitor);
        thread.join(2000);
        assertFalse(thread.isAlive());
    }
}

package com.elrorio.file;

import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryMonitorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void stopEndsThePollingThread() throws Exception {
        PrintStream original = System.out;
        System.setOut(new PrintStream(new ByteArrayOutputStream(), true));
        try {
            DirectoryMonitor monitor = new DirectoryMonitor(new File[] {folder.getRoot()}, 10);
            monitor.start();
            Field field = DirectoryMonitor.class.getDeclaredField("monitor");
            field.setAccessible(true);
            Thread thread = (Thread) field.get(monitor);
            monitor.stop();
            thread.join(2000);
            assertFalse(thread.isAlive());
        } finally {
            System.setOut(original);
        }
    }
}

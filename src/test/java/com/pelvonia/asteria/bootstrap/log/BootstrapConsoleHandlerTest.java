package com.pelvonia.asteria.bootstrap.log;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;

public class BootstrapConsoleHandlerTest {

    /** The bootstrap console handler writes records to standard output, each as its raw message on a line. */
    @Test
    public void writesRawMessagesToStandardOutput() {
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(out, true));
            BootstrapConsoleHandler handler = new BootstrapConsoleHandler();
            handler.setFormatter(new ConsoleFormatter());
            handler.publish(new LogRecord(Level.INFO, "started"));
            handler.flush();
        } finally {
            System.setOut(saved);
        }
        assertEquals("started\n", out.toString());
    }
}

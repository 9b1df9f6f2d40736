package com.elrorio.util;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LineReader2Test {

    @Test
    public void keepsMaskingTheConsoleUntilTheLineIsRead() throws Exception {
        InputStream slowTyping = new InputStream() {
            private final byte[] typed = "secret\n".getBytes();
            private int next;

            @Override
            public int read() throws IOException {
                if (next == 0) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
                return next < typed.length ? typed[next++] : -1;
            }
        };
        PrintStream console = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        System.setOut(new PrintStream(shown, true));
        try {
            assertEquals("secret", new String(LineReader2.readLine(slowTyping, "Password: ")));
            Thread.sleep(50);
        } finally {
            System.setOut(console);
        }
        String output = shown.toString();
        assertTrue(output, output.startsWith("Password: **"));
    }
}

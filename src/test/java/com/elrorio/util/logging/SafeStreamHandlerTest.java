package com.elrorio.util.logging;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SafeStreamHandlerTest {

    private static final Formatter MESSAGE_ONLY = new Formatter() {
        @Override
        public String format(LogRecord record) {
            return record.getMessage() + ";";
        }
    };

    private static class TrackingStream extends ByteArrayOutputStream {
        boolean closed;

        @Override
        public void close() throws IOException {
            closed = true;
        }
    }

    @Test
    public void publishedRecordsAreFlushedAtOnceAndLevelIsHonoured() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SafeStreamHandler handler = new SafeStreamHandler(out, MESSAGE_ONLY);
        handler.publish(new LogRecord(Level.FINEST, "first"));
        assertEquals("first;", out.toString());

        handler.setLevel(Level.WARNING);
        handler.publish(new LogRecord(Level.INFO, "dropped"));
        handler.publish(new LogRecord(Level.SEVERE, "kept"));
        assertEquals("first;kept;", out.toString());
    }

    @Test
    public void closeClosesItsOwnStreamButNeverSystemOut() {
        TrackingStream stream = new TrackingStream();
        new SafeStreamHandler(stream, MESSAGE_ONLY).close();
        assertTrue(stream.closed);

        OutputStream console = System.out;
        SafeStreamHandler consoleHandler = new SafeStreamHandler(console, MESSAGE_ONLY);
        consoleHandler.close();
        assertFalse(System.out.checkError());
        assertEquals(console, consoleHandler.getStream());
    }
}

package com.elrorio.logging;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;

public class StreamLogHandlerTest {

    private static final Formatter PLAIN = new Formatter() {
        @Override
        public String format(LogRecord record) {
            return record.getMessage() + "\n";
        }
    };

    /** A record at or above the handler's level reaches the stream at once, without a close; one below it does not. */
    @Test
    public void loggableRecordsAreFlushedAtOnceOthersDropped() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamLogHandler handler = new StreamLogHandler(out, PLAIN);
        handler.setLevel(Level.INFO);

        handler.publish(new LogRecord(Level.WARNING, "one"));
        handler.publish(new LogRecord(Level.FINE, "hidden"));
        assertEquals("one\n", out.toString());

        handler.publish(new LogRecord(Level.INFO, "two"));
        assertEquals("one\ntwo\n", out.toString());
    }
}

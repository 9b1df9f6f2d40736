package com.elrorio.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.util.logging.Formatter;
import java.util.logging.Handler;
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

    /** Records a logger lets through reach the stream at once, without a close; those below its level do not. */
    @Test
    public void eachRecordIsFlushedAndLevelFilters() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamLogger logger = new StreamLogger(new StreamLogHandler(out, PLAIN), Level.INFO);

        logger.info("one");
        logger.fine("hidden");
        assertEquals("one\n", out.toString());

        logger.setLevel(Level.FINE);
        logger.fine("two");
        assertEquals("one\ntwo\n", out.toString());
    }

    /** The logger keeps exactly its own handler: added handlers and parent handlers get nothing. */
    @Test
    public void loggerWritesOnlyToItsOwnHandler() {
        final StringBuilder seen = new StringBuilder();
        Handler extra = new Handler() {
            public void publish(LogRecord record) {
                seen.append(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamLogger logger = new StreamLogger(new StreamLogHandler(out, PLAIN), Level.ALL);
        logger.addHandler(extra);

        logger.info("x");
        assertEquals(1, logger.getHandlers().length);
        assertFalse(logger.getUseParentHandlers());
        assertEquals("", seen.toString());
        assertEquals("x\n", out.toString());
    }

    /** Closing the handler closes its stream, except System.out, which stays open. */
    @Test
    public void closeSparesSystemOut() {
        final boolean[] closed = {false};
        FilterOutputStream stream = new FilterOutputStream(new ByteArrayOutputStream()) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        new StreamLogHandler(stream, PLAIN).close();
        assertTrue(closed[0]);

        new StreamLogHandler(System.out, PLAIN).close();
        System.out.print("");
        assertFalse(System.out.checkError());
    }
}

package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LoggerTest {

    private static String lines(ByteArrayOutputStream out) {
        return out.toString().replace(System.lineSeparator(), "\n");
    }

    @Test
    public void printsOnlyMessagesAtOrAboveItsLevelWithTheLevelTagAndTimestamp() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Logger logger = new Logger(Logger.Level.INFO, new PrintStream(out, true));
        logger.setShowTimestamp(false);
        logger.fine("hidden");
        logger.info("started");
        logger.error(new IllegalStateException("disk full"));
        logger.error((Exception) null);
        logger.log(Logger.Level.OFF, "never");
        logger.setShowLevel(false);
        logger.error("plain");
        assertEquals("INFO started\nERROR exception: java.lang.IllegalStateException: disk full\nplain\n",
                lines(out));

        out.reset();
        logger.setLevel(Logger.Level.OFF);
        logger.error("dropped");
        logger.setLevel(Logger.Level.FINE);
        logger.setShowTimestamp(true);
        logger.fine("detail");
        assertTrue(lines(out), lines(out).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d detail\n"));

        assertEquals(0, new Logger(new PrintStream(out)).getLevel().compareTo(Logger.Level.OFF));
    }

    @Test
    public void loggersOnOneStreamShareItUntilTheLastOneCloses() {
        final boolean[] closed = new boolean[1];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stream = new PrintStream(out, true) {
            @Override
            public void close() {
                closed[0] = true;
                super.close();
            }
        };
        Logger first = new Logger(Logger.Level.FINE, stream);
        Logger second = new Logger(Logger.Level.FINE, stream);
        second.setShowTimestamp(false);

        first.close();
        assertFalse(closed[0]);
        assertFalse(second.isClosed());
        second.info("still here");
        assertEquals("INFO still here\n", lines(out));

        second.close();
        assertTrue(closed[0]);
        assertTrue(first.isClosed());
        second.info("gone");
        assertEquals("INFO still here\n", lines(out));

        Logger console = new Logger(System.out);
        console.close();
        assertFalse(console.isClosed());
    }

    @Test
    public void closingOneLoggerTwiceLeavesTheStreamToTheOther() {
        final boolean[] closed = new boolean[1];
        PrintStream stream = new PrintStream(new ByteArrayOutputStream(), true) {
            @Override
            public void close() {
                closed[0] = true;
                super.close();
            }
        };
        Logger first = new Logger(Logger.Level.FINE, stream);
        Logger second = new Logger(Logger.Level.FINE, stream);

        first.close();
        first.close();
        assertFalse(closed[0]);
        assertFalse(second.isClosed());
    }
}

package com.elrorio.util.logging;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StreamLoggerTest {

    @Test
    public void logsOnlyThroughItsOwnHandlerAtItsLevel() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamLogger logger = new StreamLogger(new SafeStreamHandler(out, new java.util.logging.SimpleFormatter()), Level.INFO);
        assertFalse(logger.getUseParentHandlers());
        // extra handlers are refused, so output goes to one place only
        logger.addHandler(new ConsoleHandler());
        assertEquals(1, logger.getHandlers().length);

        logger.fine("hidden");
        logger.info("shown");
        String text = out.toString();
        assertTrue(text.contains("shown"));
        assertFalse(text.contains("hidden"));
    }
}

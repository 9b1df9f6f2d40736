package com.elrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

import org.junit.Test;

public class RedirectableLoggerTest {

    @Test
    public void logsOnlyToItsOwnStreamAtItsLevel() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamLogHandler handler = new StreamLogHandler(out, new SimpleFormatter());
        RedirectableLogger logger = new RedirectableLogger(handler, Level.INFO);

        // outside handlers cannot be attached or detached
        Handler console = new ConsoleHandler();
        logger.addHandler(console);
        logger.removeHandler(handler);
        assertEquals(1, logger.getHandlers().length);
        assertFalse(logger.getUseParentHandlers());

        logger.fine("hidden-detail");
        logger.warning("shown-warning");
        String text = out.toString("UTF-8");
        assertTrue(text.contains("shown-warning"));
        assertFalse(text.contains("hidden-detail"));

        logger.setLevel(Level.FINE);
        assertEquals(Level.FINE, handler.getLevel());
        logger.fine("now-visible");
        assertTrue(out.toString("UTF-8").contains("now-visible"));
    }
}

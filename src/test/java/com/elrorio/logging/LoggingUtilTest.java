package com.elrorio.logging;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.junit.Test;

public class LoggingUtilTest {

    /** applyLevel sets the level on the logger and on every one of its handlers. */
    @Test
    public void applyLevelReachesLoggerAndAllHandlers() {
        Logger logger = Logger.getAnonymousLogger();
        Handler first = new StreamHandler(new ByteArrayOutputStream(), new java.util.logging.SimpleFormatter());
        Handler second = new StreamHandler(new ByteArrayOutputStream(), new java.util.logging.SimpleFormatter());
        first.setLevel(Level.OFF);
        second.setLevel(Level.SEVERE);
        logger.addHandler(first);
        logger.addHandler(second);

        LoggingUtil.applyLevel(logger, Level.FINE);
        assertEquals(Level.FINE, logger.getLevel());
        assertEquals(Level.FINE, first.getLevel());
        assertEquals(Level.FINE, second.getLevel());
    }
}

package com.elrorio.inet.ftp.common.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class XcrcCommandTest {

    private static void refused(String pathname, Long start, Long end) {
        try {
            new XcrcCommand(null, pathname, start, end);
            fail("must be refused: " + pathname + " " + start + " " + end);
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void acceptsOnlyARangeInsideTheFile() {
        assertEquals("pathname=a b; start_position=10; end_position=100",
                new XcrcCommand(null, "a b", 10L, 100L).getParametersString());
        assertEquals("pathname=f; start_position=null; end_position=0",
                new XcrcCommand(null, "f", null, 0L).getParametersString());
        new XcrcCommand(null, "f", 100L, 100L);
        new XcrcCommand(null, "f", null, null);
        refused("f", 101L, 100L);
        refused("f", -1L, 100L);
        refused("f", null, -1L);
        refused("", null, null);
    }
}

package com.elrorio.inet.ftp.common.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class Xmd5CommandTest {

    private static void refused(String pathname, Long start, Long end) {
        try {
            new Xmd5Command(null, pathname, start, end);
            fail("must be refused: " + pathname + " " + start + " " + end);
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void acceptsOnlyARangeInsideTheFile() {
        assertEquals("pathname=a b; start_position=10; end_position=100",
                new Xmd5Command(null, "a b", 10L, 100L).getParametersString());
        assertEquals("pathname=f; start_position=null; end_position=0",
                new Xmd5Command(null, "f", null, 0L).getParametersString());
        new Xmd5Command(null, "f", 100L, 100L);
        new Xmd5Command(null, "f", null, null);
        refused("f", 200L, 100L);
        refused("f", -1L, 100L);
        refused("f", null, -1L);
        refused("", null, null);
    }
}

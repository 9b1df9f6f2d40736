package com.elrorio.inet.sender;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SendWindowTest {

    @Test
    public void coversCapacityBatchesFromTheHeadAndRefusesAnEmptyWindow() {
        SendWindow window = new SendWindow(4);
        assertTrue(window.isEmpty());
        assertTrue(window.contains(0));
        assertTrue(window.contains(3));
        assertFalse(window.contains(4));
        assertFalse(window.contains(-1));
        assertTrue(window.hasPassed(-1));
        assertFalse(window.hasPassed(0));
        try {
            new SendWindow(0);
            fail("a window must hold at least one batch");
        } catch (IllegalArgumentException expected) {
        }
    }
}

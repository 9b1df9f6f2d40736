package com.elrorio.inet.synchronizer.domain;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AllFileFilterTest {

    @Test
    public void acceptsOnlyWhenEverySelectorAccepts() {
        assertTrue(new AllFileFilter().accept(null));
        assertTrue(new AllFileFilter(FileSelector.ACCEPT_ALL, FileSelector.ACCEPT_ALL).accept(null));
        assertFalse(new AllFileFilter(FileSelector.ACCEPT_ALL, FileSelector.REJECT_ALL).accept(null));
        assertFalse(new AllFileFilter(FileSelector.REJECT_ALL, FileSelector.ACCEPT_ALL).accept(null));
    }

    @Test
    public void stopsAtTheFirstRejection() {
        final AtomicInteger calls = new AtomicInteger();
        FileSelector counting = file -> {
            calls.incrementAndGet();
            return true;
        };
        assertFalse(new AllFileFilter(counting, FileSelector.REJECT_ALL, counting).accept(null));
        assertEquals(1, calls.get());
    }
}

package com.elrorio.inet.synchronizer.adapter;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class SyncExceptionTest {

    @Test
    public void wrapKeepsSyncExceptionsAndWrapsOthersWithTheirMessage() {
        SyncException original = new SyncException("sync failed");
        assertSame(original, SyncException.wrap(original));

        IOException cause = new IOException("disk full");
        SyncException wrapped = SyncException.wrap(cause);
        assertSame(cause, wrapped.getCause());
        assertEquals("disk full", wrapped.getMessage());

        // without a message the cause's toString() is used
        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), SyncException.wrap(silent).getMessage());
    }
}

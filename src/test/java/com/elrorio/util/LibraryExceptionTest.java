package com.elrorio.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class LibraryExceptionTest {

    @Test
    public void wrapKeepsLibraryExceptionsAndWrapsOthersWithTheirOwnMessage() {
        LibraryException original = new LibraryException("bad");
        assertSame(original, LibraryException.wrap(original));

        RuntimeException cause = new RuntimeException("boom");
        LibraryException wrapped = LibraryException.wrap(cause);
        assertSame(cause, wrapped.getCause());
        assertEquals("boom", wrapped.getMessage());
        // wrap passes the message as it is, the cause constructor falls back to toString()
        assertNull(LibraryException.wrap(new IllegalStateException()).getMessage());
        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), new LibraryException(silent).getMessage());
    }
}

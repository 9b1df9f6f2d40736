package com.elrorio.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class UtilExceptionTest {

    @Test
    public void wrapKeepsUtilExceptionsAndWrapsOthers() {
        UtilException original = new UtilException("bad");
        assertSame(original, UtilException.wrap(original));

        RuntimeException cause = new RuntimeException("boom");
        UtilException wrapped = UtilException.wrap(cause);
        assertSame(cause, wrapped.getCause());
        assertEquals("boom", wrapped.getMessage());
        assertNull(UtilException.wrap(new IllegalStateException()).getMessage());
        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), new UtilException(silent).getMessage());
    }
}

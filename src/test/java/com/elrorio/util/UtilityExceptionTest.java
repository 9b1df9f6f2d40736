package com.elrorio.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class UtilityExceptionTest {

    @Test
    public void wrapKeepsUtilityExceptionsAndWrapsOthers() {
        UtilityException original = new UtilityException("bad");
        assertSame(original, UtilityException.wrap(original));

        RuntimeException cause = new RuntimeException("boom");
        UtilityException wrapped = UtilityException.wrap(cause);
        assertSame(cause, wrapped.getCause());
        assertEquals("boom", wrapped.getMessage());
        assertNull(UtilityException.wrap(new IllegalStateException()).getMessage());
        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), new UtilityException(silent).getMessage());
    }
}

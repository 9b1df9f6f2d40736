package com.elrorio.inet.mftserver.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ParameterizedExceptionTest {

    @Test
    public void wrapKeepsItsOwnTypeAndWrapsAnyOtherCauseWithItsMessageOrDescription() {
        ParameterizedException already = new ParameterizedException("done");
        assertSame(already, ParameterizedException.wrap(already));

        IllegalStateException cause = new IllegalStateException("broken");
        ParameterizedException wrapped = ParameterizedException.wrap(cause);
        assertEquals(ParameterizedException.class, wrapped.getClass());
        assertSame(cause, wrapped.getCause());
        assertEquals("broken", wrapped.getMessage());

        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), ParameterizedException.wrap(silent).getMessage());
    }
}

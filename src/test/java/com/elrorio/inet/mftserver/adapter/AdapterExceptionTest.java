package com.elrorio.inet.mftserver.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class AdapterExceptionTest {

    @Test
    public void wrapKeepsItsOwnTypeAndWrapsAnyOtherCauseWithItsMessageOrDescription() {
        AdapterException already = new AdapterException("done");
        assertSame(already, AdapterException.wrap(already));

        IllegalStateException cause = new IllegalStateException("broken");
        AdapterException wrapped = AdapterException.wrap(cause);
        assertEquals(AdapterException.class, wrapped.getClass());
        assertSame(cause, wrapped.getCause());
        assertEquals("broken", wrapped.getMessage());

        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), AdapterException.wrap(silent).getMessage());
    }
}

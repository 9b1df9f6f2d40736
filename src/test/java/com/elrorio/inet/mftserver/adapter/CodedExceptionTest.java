package com.elrorio.inet.mftserver.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class CodedExceptionTest {

    @Test
    public void wrapKeepsItsOwnTypeAndWrapsAnyOtherCauseWithItsMessageOrDescription() {
        CodedException already = new CodedException("done");
        assertSame(already, CodedException.wrap(already));

        IllegalStateException cause = new IllegalStateException("broken");
        CodedException wrapped = CodedException.wrap(cause);
        assertEquals(CodedException.class, wrapped.getClass());
        assertSame(cause, wrapped.getCause());
        assertEquals("broken", wrapped.getMessage());

        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), CodedException.wrap(silent).getMessage());
    }
}

package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ParameterExceptionTest {

    @Test
    public void wrapKeepsItsOwnTypeAndWrapsAnyOtherCauseWithItsMessageOrDescription() {
        ParameterException already = new ParameterException("done");
        assertSame(already, ParameterException.wrap(already));

        IllegalStateException cause = new IllegalStateException("broken");
        ParameterException wrapped = ParameterException.wrap(cause);
        assertEquals(ParameterException.class, wrapped.getClass());
        assertSame(cause, wrapped.getCause());
        assertEquals("broken", wrapped.getMessage());

        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), ParameterException.wrap(silent).getMessage());
    }
}

package com.elrorio.inet.mftserver.adapter.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ManagementExceptionTest {

    @Test
    public void wrapKeepsItsOwnTypeAndWrapsAnyOtherCauseWithItsMessageOrDescription() {
        ManagementException already = new ManagementException("done");
        assertSame(already, ManagementException.wrap(already));

        IllegalStateException cause = new IllegalStateException("broken");
        ManagementException wrapped = ManagementException.wrap(cause);
        assertEquals(ManagementException.class, wrapped.getClass());
        assertSame(cause, wrapped.getCause());
        assertEquals("broken", wrapped.getMessage());

        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), ManagementException.wrap(silent).getMessage());
    }
}

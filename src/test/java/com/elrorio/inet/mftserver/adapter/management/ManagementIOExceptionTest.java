package com.elrorio.inet.mftserver.adapter.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ManagementIOExceptionTest {

    @Test
    public void wrapKeepsItsOwnTypeAndWrapsAnyOtherCauseWithItsMessageOrDescription() {
        ManagementIOException already = new ManagementIOException("done");
        assertSame(already, ManagementIOException.wrap(already));

        IllegalStateException cause = new IllegalStateException("broken");
        ManagementIOException wrapped = ManagementIOException.wrap(cause);
        assertEquals(ManagementIOException.class, wrapped.getClass());
        assertSame(cause, wrapped.getCause());
        assertEquals("broken", wrapped.getMessage());

        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), ManagementIOException.wrap(silent).getMessage());
    }
}

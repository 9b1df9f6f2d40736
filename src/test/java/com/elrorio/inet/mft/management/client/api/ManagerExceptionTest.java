package com.elrorio.inet.mft.management.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import org.junit.Test;

public class ManagerExceptionTest {

    @Test
    public void wrapKeepsItsOwnTypeAndWrapsOthersOnce() {
        ManagerException own = new ManagerException("own");
        assertSame(own, ManagerException.wrap(own));

        IOException cause = new IOException("disk full");
        ManagerException wrapped = ManagerException.wrap(cause);
        assertSame(cause, wrapped.getCause());
        assertEquals("disk full", wrapped.getMessage());

        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), ManagerException.wrap(silent).getMessage());
    }
}

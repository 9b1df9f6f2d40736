package com.elrorio.inet.mft.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import org.junit.Test;

public class ResourceExceptionTest {

    @Test
    public void wrapKeepsItsOwnTypeAndWrapsOthersOnce() {
        ResourceException own = new ResourceException("own");
        assertSame(own, ResourceException.wrap(own));

        IOException cause = new IOException("disk full");
        ResourceException wrapped = ResourceException.wrap(cause);
        assertSame(cause, wrapped.getCause());
        assertEquals("disk full", wrapped.getMessage());

        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), ResourceException.wrap(silent).getMessage());
    }
}

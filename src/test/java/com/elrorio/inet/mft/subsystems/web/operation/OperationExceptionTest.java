package com.elrorio.inet.mft.subsystems.web.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;

import org.junit.Test;

public class OperationExceptionTest {

    /** wrap keeps an OperationException as it is and wraps anything else, taking its message or else its text. */
    @Test
    public void wrapKeepsOperationExceptionsAndWrapsOthers() {
        OperationException own = new OperationException.OperationNotAllowedException("no");
        assertSame(own, OperationException.wrap(own));

        IOException io = new IOException("disk full");
        OperationException wrapped = OperationException.wrap(io);
        assertSame(io, wrapped.getCause());
        assertEquals("disk full", wrapped.getMessage());

        IllegalStateException bare = new IllegalStateException();
        assertEquals(bare.toString(), OperationException.wrap(bare).getMessage());
    }
}

package com.elrorio.inet.mft.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import org.junit.Test;

public class MftOperationExceptionTest {

    @Test
    public void wrapKeepsItsOwnTypeAndWrapsOthersOnce() {
        MftOperationException own = new MftOperationException("own");
        assertSame(own, MftOperationException.wrap(own));

        IOException cause = new IOException("disk full");
        MftOperationException wrapped = MftOperationException.wrap(cause);
        assertSame(cause, wrapped.getCause());
        assertEquals("disk full", wrapped.getMessage());

        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), MftOperationException.wrap(silent).getMessage());
    }
}

package com.elrorio.inet.mft.subsystems.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;

import org.junit.Test;

public class AuditExceptionTest {

    /** wrap passes an AuditException through unchanged and wraps anything else, keeping it as cause and taking its message, or its toString when it has none. */
    @Test
    public void wrapKeepsAuditExceptionsAndCarriesTheCauseMessageOtherwise() {
        AuditException own = new AuditNotFoundException();
        assertSame(own, AuditException.wrap(own));

        IOException io = new IOException("disk full");
        AuditException wrapped = AuditException.wrap(io);
        assertSame(io, wrapped.getCause());
        assertEquals("disk full", wrapped.getMessage());

        IllegalStateException bare = new IllegalStateException();
        assertEquals(bare.toString(), AuditException.wrap(bare).getMessage());
    }
}

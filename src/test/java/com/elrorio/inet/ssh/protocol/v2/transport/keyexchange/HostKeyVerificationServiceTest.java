package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService.OperationException;

import java.io.IOException;

import org.junit.Test;

public class HostKeyVerificationServiceTest {

    /** wrap keeps an OperationException as it is and wraps any other cause, taking its message or, without one, its text. */
    @Test
    public void wrapKeepsOperationExceptionsAndWrapsOtherCauses() {
        OperationException own = new OperationException("bad key");
        assertSame(own, OperationException.wrap(own));

        IOException io = new IOException("closed");
        OperationException wrapped = OperationException.wrap(io);
        assertSame(io, wrapped.getCause());
        assertEquals("closed", wrapped.getMessage());

        IllegalStateException bare = new IllegalStateException();
        assertEquals(bare.toString(), OperationException.wrap(bare).getMessage());
    }
}
